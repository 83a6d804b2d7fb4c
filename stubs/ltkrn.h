/* Shared declarations of the stand-in native libraries (kernel and credit card engine). */
#ifndef LTKRN_H
#define LTKRN_H

typedef struct { int left, top, right, bottom; } L_RECT;

#define SUCCESS                 1
#define FAILURE                -1
#define ERROR_NO_MEMORY        -2
#define ERROR_INV_PARAMETER    -3
#define ERROR_INV_STRUCT_SIZE  -4
#define ERROR_INV_FILENAME     -5
#define ERROR_INV_LICENSE      -6

#endif
