/* Stand-in for the credit card engine native library (libltcc.so), which cannot be had.
 * Everything is computed from the frame: the focus score from the luma gradients, the card edges
 * from the contrast along the guide rectangle, and the number and expiry date read by tesseract.
 *
 * Decisions the Java side should know:
 * - Frames: YUV420 / YCbCr420 / YCrCb420 (NV21 and the like) use their first Width*Height bytes as
 *   the Y plane; RGB8888 / BGR8888 (4 bytes a pixel, the 4th ignored) and RGB888 / BGR888 are
 *   converted to luma. A frame without data, with too little data or an unknown format gets
 *   Status Error and ScanFrame returns ERROR_INV_PARAMETER; it is not counted as scanned.
 * - Orientation only chooses the guide rectangle (portrait turns the card); the plane is read as
 *   it is, so the card text must be upright in the buffer.
 * - FocusScore is 100 * sum|second difference| / sum|central difference| over the guide
 *   rectangle's strong-gradient pixels: about 100 for ideal step edges, about 100/w for edges
 *   smeared over w pixels. A frame without any detail there (e.g. flat gray) scores 0 but is not
 *   judged: no LowFocusScore and no OCR. OCR reads only the guide rectangle (deadline 1.5 s).
 * - A scanner keeps the best number it has read (one with an expiry date beats one without, then
 *   higher mean digit confidence wins) until ResetScanner. Every frame that is not LowFocusScore
 *   reports that kept read with NumbersFound, so the expiry of a later frame completes an earlier
 *   number. ResetScanner clears the kept read but not FramesScannedCount. DetectOnly skips OCR.
 * - One scanner is not meant to be used by two threads at once (its tesseract handle is its own).
 */
#include <glob.h>
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <tesseract/capi.h>
#include "ltkrn.h"

#define PTR(a) ((void *)(intptr_t)(a))
#define ADDR(p) ((jlong)(intptr_t)(p))
#define CAPACITY 32               /* digits in DetectionInfo.XOffsets / Prediction */
#define MAX_EXPIRY_FUTURE_YEARS 20
#define DEFAULT_MIN_FOCUS 20.0f   /* edges smeared over more than ~5 px are too blurred */
#define EDGE_CONTRAST 16          /* mean luma step across a card side */
#define OCR_DEADLINE_MS 1500

enum { TYPE_UNKNOWN, TYPE_INSUFFICIENT, TYPE_AMEX, TYPE_DINERS, TYPE_DISCOVER, TYPE_JCB, TYPE_MASTERCARD,
       TYPE_VISA, TYPE_MAESTRO };
enum { STATUS_MORE_FRAMES, STATUS_NUMBERS_FOUND, STATUS_LOW_FOCUS, STATUS_ERROR };
enum { FMT_YUV420, FMT_YCBCR420, FMT_YCRCB420, FMT_RGB8888, FMT_BGR8888, FMT_RGB888, FMT_BGR888 };
enum { ORIENT_PORTRAIT, ORIENT_PORTRAIT_UPSIDE_DOWN, ORIENT_LANDSCAPE_LEFT, ORIENT_LANDSCAPE_RIGHT };

typedef struct { unsigned StructSize; int DetectOnly, DetectExpiryDate; float MinimumFocusScore; } L_CC_ScannerOptions;
typedef struct {
  unsigned StructSize;
  char *CardNumber, *CVV, *PostalCode;
  unsigned ExpiryMonth, ExpiryYear;
  int CreditCardType;
} L_CC_CreditCard;
typedef struct { unsigned StructSize, FramesScannedCount; } L_CC_ScannerAnalytics;
typedef struct {
  unsigned StructSize;
  int ImageFormat, Width, Height, Orientation;
  unsigned char *ImageData;
  size_t ImageDataSize;
} L_CC_Frame;
typedef struct {
  unsigned StructSize;
  int Status;
  float FocusScore;
  int TopEdgeFound, BottomEdgeFound, LeftEdgeFound, RightEdgeFound, CreateCardImage, Flipped;
  int64_t CardImage;
  unsigned YOffset, XOffsets[CAPACITY], XOffsetsCount, Prediction[CAPACITY], PredictionCount;
  unsigned ExpiryMonth, ExpiryYear;
} L_CC_DetectionInfo;

typedef struct {                  /* one number read from a frame */
  int count, digits[CAPACITY], x[CAPACITY], y, month, year;
  float conf;
} Read;

typedef struct {
  L_CC_ScannerOptions opt;
  unsigned frames;
  TessBaseAPI *api;
  int has_best;
  Read best;
} Scanner;

/* ---------------- struct accessors ---------------- */

#define JNI(name) JNIEXPORT JNICALL Java_ltcc_ltccJNI_##name
#define SIZEOF(NAME, S) jint JNI(SIZEOF_1##NAME##_1get)(JNIEnv *e, jclass c) { return sizeof(L_CC_##S); }
SIZEOF(SCANNEROPTIONS, ScannerOptions)
SIZEOF(CREDITCARD, CreditCard)
SIZEOF(SCANNERANALYTICS, ScannerAnalytics)
SIZEOF(FRAME, Frame)
SIZEOF(DETECTIONINFO, DetectionInfo)
jint JNI(L_1CC_1MaxExpiryFutureYears_1get)(JNIEnv *e, jclass c) { return MAX_EXPIRY_FUTURE_YEARS; }

#define LIFETIME(S, cleanup)                                                               \
  jlong JNI(new_1L_1CC_1##S)(JNIEnv *e, jclass c) { return ADDR(calloc(1, sizeof(L_CC_##S))); } \
  void JNI(delete_1L_1CC_1##S)(JNIEnv *e, jclass c, jlong p) {                             \
    L_CC_##S *s = PTR(p);                                                                  \
    if (s) { cleanup; free(s); }                                                           \
  }
#define FIELD(S, F, jtype, ctype)                                                                  \
  void JNI(L_1CC_1##S##_1##F##_1set)(JNIEnv *e, jclass c, jlong p, jobject o, jtype v) {            \
    if (p) ((L_CC_##S *)PTR(p))->F = (ctype)v;                                                      \
  }                                                                                                \
  jtype JNI(L_1CC_1##S##_1##F##_1get)(JNIEnv *e, jclass c, jlong p, jobject o) {                    \
    return p ? (jtype)((L_CC_##S *)PTR(p))->F : 0;                                                  \
  }
#define STRING(S, F)                                                                               \
  void JNI(L_1CC_1##S##_1##F##_1set)(JNIEnv *e, jclass c, jlong p, jobject o, jstring v) {          \
    if (p) set_string(e, &((L_CC_##S *)PTR(p))->F, v);                                             \
  }                                                                                                \
  jstring JNI(L_1CC_1##S##_1##F##_1get)(JNIEnv *e, jclass c, jlong p, jobject o) {                  \
    char *s = p ? ((L_CC_##S *)PTR(p))->F : NULL;                                                   \
    return s ? (*e)->NewStringUTF(e, s) : NULL;                                                     \
  }
#define ARRAY(F)                                                                                   \
  void JNI(L_1CC_1DetectionInfo_1##F##_1set)(JNIEnv *e, jclass c, jlong p, jobject o, jlongArray v) { \
    if (p) set_array(e, ((L_CC_DetectionInfo *)PTR(p))->F, v);                                      \
  }                                                                                                \
  jlongArray JNI(L_1CC_1DetectionInfo_1##F##_1get)(JNIEnv *e, jclass c, jlong p, jobject o) {       \
    return p ? get_array(e, ((L_CC_DetectionInfo *)PTR(p))->F) : NULL;                              \
  }

static void set_string(JNIEnv *e, char **field, jstring v) {
  const char *s = v ? (*e)->GetStringUTFChars(e, v, NULL) : NULL;
  free(*field);
  *field = s ? strdup(s) : NULL;
  if (s) (*e)->ReleaseStringUTFChars(e, v, s);
}

static void set_array(JNIEnv *e, unsigned *field, jlongArray v) {   /* copies at most CAPACITY */
  jlong tmp[CAPACITY] = {0};
  if (v) {
    jsize n = (*e)->GetArrayLength(e, v);
    (*e)->GetLongArrayRegion(e, v, 0, n < CAPACITY ? n : CAPACITY, tmp);
  }
  for (int i = 0; i < CAPACITY; i++) field[i] = (unsigned)tmp[i];
}

static jlongArray get_array(JNIEnv *e, const unsigned *field) {  /* always CAPACITY entries */
  jlong tmp[CAPACITY];
  for (int i = 0; i < CAPACITY; i++) tmp[i] = field[i];
  jlongArray a = (*e)->NewLongArray(e, CAPACITY);
  if (a) (*e)->SetLongArrayRegion(e, a, 0, CAPACITY, tmp);
  return a;
}

LIFETIME(CreditCard, free(s->CardNumber); free(s->CVV); free(s->PostalCode))
STRING(CreditCard, CardNumber)
STRING(CreditCard, CVV)
STRING(CreditCard, PostalCode)
FIELD(CreditCard, ExpiryMonth, jlong, unsigned)
FIELD(CreditCard, ExpiryYear, jlong, unsigned)
FIELD(CreditCard, CreditCardType, jint, int)
FIELD(CreditCard, StructSize, jlong, unsigned)

LIFETIME(ScannerOptions, )
FIELD(ScannerOptions, DetectOnly, jint, int)
FIELD(ScannerOptions, DetectExpiryDate, jint, int)
FIELD(ScannerOptions, MinimumFocusScore, jfloat, float)
FIELD(ScannerOptions, StructSize, jlong, unsigned)

LIFETIME(ScannerAnalytics, )
FIELD(ScannerAnalytics, StructSize, jlong, unsigned)
FIELD(ScannerAnalytics, FramesScannedCount, jlong, unsigned)

LIFETIME(Frame, free(s->ImageData))
FIELD(Frame, ImageFormat, jint, int)
FIELD(Frame, Width, jint, int)
FIELD(Frame, Height, jint, int)
FIELD(Frame, Orientation, jint, int)
FIELD(Frame, StructSize, jlong, unsigned)

LIFETIME(DetectionInfo, )
FIELD(DetectionInfo, Status, jint, int)
FIELD(DetectionInfo, FocusScore, jfloat, float)
FIELD(DetectionInfo, TopEdgeFound, jint, int)
FIELD(DetectionInfo, BottomEdgeFound, jint, int)
FIELD(DetectionInfo, LeftEdgeFound, jint, int)
FIELD(DetectionInfo, RightEdgeFound, jint, int)
FIELD(DetectionInfo, CreateCardImage, jint, int)
FIELD(DetectionInfo, CardImage, jlong, int64_t)
FIELD(DetectionInfo, Flipped, jint, int)
FIELD(DetectionInfo, YOffset, jlong, unsigned)
ARRAY(XOffsets)
FIELD(DetectionInfo, XOffsetsCount, jlong, unsigned)
ARRAY(Prediction)
FIELD(DetectionInfo, PredictionCount, jlong, unsigned)
FIELD(DetectionInfo, ExpiryMonth, jlong, unsigned)
FIELD(DetectionInfo, ExpiryYear, jlong, unsigned)
FIELD(DetectionInfo, StructSize, jlong, unsigned)

jint JNI(L_1CCFrameSetImageData)(JNIEnv *e, jclass c, jlong p, jobject o, jbyteArray data, jint length) {
  L_CC_Frame *f = PTR(p);
  if (!f || !data || length <= 0 || length > (*e)->GetArrayLength(e, data)) return ERROR_INV_PARAMETER;
  unsigned char *copy = malloc(length);
  if (!copy) return ERROR_NO_MEMORY;
  (*e)->GetByteArrayRegion(e, data, 0, length, (jbyte *)copy);
  free(f->ImageData);
  f->ImageData = copy;
  f->ImageDataSize = length;
  return SUCCESS;
}

jbyteArray JNI(L_1CCFrameGetImageData)(JNIEnv *e, jclass c, jlong p, jobject o) {
  L_CC_Frame *f = PTR(p);
  if (!f || !f->ImageData) return NULL;
  jbyteArray a = (*e)->NewByteArray(e, f->ImageDataSize);
  if (a) (*e)->SetByteArrayRegion(e, a, 0, f->ImageDataSize, (const jbyte *)f->ImageData);
  return a;
}

jint JNI(L_1CC_1Frame_1Check_1ImageData)(JNIEnv *e, jclass c, jlong p, jobject o) {
  L_CC_Frame *f = PTR(p);
  return f && f->ImageData ? SUCCESS : ERROR_INV_PARAMETER;
}

/* ---------------- card type ---------------- */

static const struct { int lo, hi, digits, type; unsigned lengths; } issuers[] = {  /* first match wins */
  {34, 34, 2, TYPE_AMEX, 1u << 15},          {37, 37, 2, TYPE_AMEX, 1u << 15},
  {300, 305, 3, TYPE_DINERS, 1u << 14},      {36, 36, 2, TYPE_DINERS, 1u << 14},
  {38, 38, 2, TYPE_DINERS, 1u << 14},        {6011, 6011, 4, TYPE_DISCOVER, 1u << 16},
  {65, 65, 2, TYPE_DISCOVER, 1u << 16},      {644, 649, 3, TYPE_DISCOVER, 1u << 16},
  {3528, 3589, 4, TYPE_JCB, 1u << 16},       {51, 55, 2, TYPE_MASTERCARD, 1u << 16},
  {2221, 2720, 4, TYPE_MASTERCARD, 1u << 16}, {4, 4, 1, TYPE_VISA, 1u << 13 | 1u << 16 | 1u << 19},
  {50, 50, 2, TYPE_MAESTRO, 0xFF000u},       {56, 69, 2, TYPE_MAESTRO, 0xFF000u},  /* 12..19 digits */
};

/* digits: the number's digits as characters, n of them. */
static int card_type(const char *digits, int n) {
  int insufficient = n == 0;
  for (size_t i = 0; i < sizeof issuers / sizeof *issuers; i++) {
    int k = n < issuers[i].digits ? n : issuers[i].digits, v = 0, scale = 1;
    for (int j = 0; j < k; j++) v = v * 10 + digits[j] - '0';
    for (int j = k; j < issuers[i].digits; j++) scale *= 10;
    if (v < issuers[i].lo / scale || v > issuers[i].hi / scale) continue;   /* prefix cannot match */
    if (k == issuers[i].digits && n < 32 && (issuers[i].lengths >> n & 1)) return issuers[i].type;
    if (n < 32 && (issuers[i].lengths >> n) > 1) insufficient = 1;          /* a longer length fits */
  }
  return insufficient ? TYPE_INSUFFICIENT : TYPE_UNKNOWN;
}

jint JNI(L_1CC_1GetCardType)(JNIEnv *e, jclass c, jstring number, jintArray out) {
  if (!number || !out || (*e)->GetArrayLength(e, out) < 1) return ERROR_INV_PARAMETER;
  const char *s = (*e)->GetStringUTFChars(e, number, NULL);
  if (!s) return ERROR_NO_MEMORY;
  char digits[32];
  int n = 0, too_long = 0;
  for (const char *q = s; *q; q++)
    if (*q >= '0' && *q <= '9') { if (n < 31) digits[n++] = *q; else too_long = 1; }
  (*e)->ReleaseStringUTFChars(e, number, s);
  jint type = too_long ? TYPE_UNKNOWN : card_type(digits, n);
  (*e)->SetIntArrayRegion(e, out, 0, 1, &type);
  return SUCCESS;
}

/* ---------------- guide rectangle ---------------- */

/* A card (85.6 x 54 mm, ratio 214/135) centred in the frame; its short side is 2/3 of the frame's
 * short side: horizontal card for landscape, turned (long side vertical) for portrait. */
static int guide_rect(int orientation, long w, long h, L_RECT *r) {
  if (w <= 0 || h <= 0 || w > 32768 || h > 32768 || orientation < 0 || orientation > ORIENT_LANDSCAPE_RIGHT) return 0;
  long gw, gh;
  if (orientation >= ORIENT_LANDSCAPE_LEFT) {
    gh = h * 2 / 3, gw = gh * 214 / 135;
    if (gw > w) gw = w, gh = w * 135 / 214;
  } else {
    gw = w * 2 / 3, gh = gw * 214 / 135;
    if (gh > h) gh = h, gw = h * 135 / 214;
  }
  if (gw < 16 || gh < 16) return 0;
  r->left = (w - gw) / 2, r->top = (h - gh) / 2, r->right = r->left + gw, r->bottom = r->top + gh;
  return 1;
}

jint JNI(L_1CC_1GetGuideFrame)(JNIEnv *e, jclass c, jint orientation, jlong width, jlong height, jlong rp, jobject ro) {
  L_RECT r;
  if (!rp || !guide_rect(orientation, width, height, &r)) return ERROR_INV_PARAMETER;
  *(L_RECT *)PTR(rp) = r;
  return SUCCESS;
}

/* ---------------- image measures ---------------- */

/* Focus over the guide rectangle (see the top comment); *detail is 0 when nothing there has a
 * strong gradient. */
static float focus_score(const uint8_t *y, int w, const L_RECT *g, int *detail) {
  double lap = 0, grad = 0;
  long strong = 0;
  for (int r = g->top + 1; r < g->bottom - 1; r++)
    for (int x = g->left + 1; x < g->right - 1; x++) {
      const uint8_t *p = y + (long)r * w + x;
      int gx = abs(p[1] - p[-1]), gy = abs(p[w] - p[-w]);
      if (gx + gy < 24) continue;
      strong++;
      grad += gx + gy;
      lap += abs(p[1] + p[-1] - 2 * p[0]) + abs(p[w] + p[-w] - 2 * p[0]);
    }
  long area = (long)(g->right - g->left) * (g->bottom - g->top);
  *detail = strong > 0 && strong * 1000 >= area;   /* at least 0.1 % of the rectangle */
  return *detail ? (float)(100 * lap / grad) : 0;
}

/* Is there a straight luma step along one side of the guide, within tol of it? The step (4 px
 * across) must reach EDGE_CONTRAST with the same sign at 70 % of the points along the side.
 * pos: the side's position across; across/along: pixel steps; limit: size across; [from, to): along. */
static int edge_found(const uint8_t *y, int pos, long across, long along, int limit, int from, int to, int tol) {
  for (int at = pos - tol; at <= pos + tol; at++) {
    if (at < 2 || at + 2 >= limit) continue;
    int up = 0, down = 0;
    for (int t = from; t < to; t++) {
      const uint8_t *p = y + at * across + t * along;
      int d = p[2 * across] - p[-2 * across];
      up += d >= EDGE_CONTRAST, down += d <= -EDGE_CONTRAST;
    }
    if ((up > down ? up : down) * 10 >= (to - from) * 7) return 1;
  }
  return 0;
}

/* The frame's luma plane: the Y plane itself, or a converted copy in *owned; NULL if unreadable. */
static const uint8_t *frame_luma(const L_CC_Frame *f, uint8_t **owned) {
  static const int bpp[] = {1, 1, 1, 4, 4, 3, 3};
  *owned = NULL;
  if (!f->ImageData || f->Width <= 0 || f->Height <= 0 || f->Width > 32768 || f->Height > 32768 ||
      f->ImageFormat < 0 || f->ImageFormat > FMT_BGR888)
    return NULL;
  size_t n = (size_t)f->Width * f->Height;
  int b = bpp[f->ImageFormat];
  if (f->ImageDataSize < n * b) return NULL;
  if (b == 1) return f->ImageData;
  int rgb = f->ImageFormat == FMT_RGB8888 || f->ImageFormat == FMT_RGB888;
  uint8_t *l = *owned = malloc(n);
  if (!l) return NULL;
  for (size_t i = 0; i < n; i++) {
    const unsigned char *p = f->ImageData + i * b;
    int red = p[rgb ? 0 : 2], blue = p[rgb ? 2 : 0];
    l[i] = (uint8_t)((77 * red + 150 * p[1] + 29 * blue) >> 8);
  }
  return l;
}

/* ---------------- OCR ---------------- */

/* $TESSDATA_PREFIX, else the last /usr/share/tesseract-ocr/<version>/tessdata, else NULL (the
 * library's built-in default). */
static const char *find_tessdata(char *dir, size_t len) {
  const char *env = getenv("TESSDATA_PREFIX");
  if (env && *env) return env;
  glob_t g;
  const char *res = NULL;
  if (glob("/usr/share/tesseract-ocr/*/tessdata/eng.traineddata", 0, NULL, &g) == 0) {
    snprintf(dir, len, "%s", g.gl_pathv[g.gl_pathc - 1]);
    *strrchr(dir, '/') = 0;
    res = dir;
  }
  globfree(&g);
  return res;
}

static TessBaseAPI *ocr_engine(Scanner *s) {
  if (s->api) return s->api;
  char dir[512];
  TessBaseAPI *api = TessBaseAPICreate();
  if (TessBaseAPIInit2(api, find_tessdata(dir, sizeof dir), "eng", OEM_LSTM_ONLY) != 0) {
    TessBaseAPIDelete(api);
    return NULL;
  }
  TessBaseAPISetVariable(api, "tessedit_char_whitelist", "0123456789/ ");  /* the space keeps word breaks */
  TessBaseAPISetPageSegMode(api, PSM_SINGLE_BLOCK);
  return s->api = api;
}

typedef struct { char ch; int x, y, word, line; float conf; } Symbol;
#define MAX_SYMBOLS 512

static int is_digit(const Symbol *s) { return s->ch >= '0' && s->ch <= '9'; }

static int luhn(const Symbol *s, int n) {
  int sum = 0;
  for (int i = 0; i < n; i++) {
    int d = s[n - 1 - i].ch - '0';
    if (i & 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
    sum += d;
  }
  return sum % 10 == 0;
}

/* Finds the card number: the longest run of whole all-digit words on one line with 13..19 digits
 * that passes the Luhn check. Returns its first symbol and sets *len; -1 if none. */
static int find_number(const Symbol *s, int n, int *len) {
  int best = -1;
  *len = 0;
  for (int a = 0; a < n; a++) {
    if (a > 0 && s[a].word == s[a - 1].word) continue;              /* runs start at a word */
    int b = a;
    while (b < n && s[b].line == s[a].line && is_digit(&s[b])) {
      int end = b;
      while (end < n && s[end].word == s[b].word) end++;            /* the whole word b */
      int k;
      for (k = b; k < end && is_digit(&s[k]); k++) {}
      if (k < end || end - a > 19) break;                             /* not all digits, too long */
      b = end;
      if (b - a >= 13 && b - a > *len && luhn(s + a, b - a)) best = a, *len = b - a;
    }
  }
  return best;
}

/* Finds "MM/YY" inside one word outside [skip, skip+skip_len), with month 01..12 and year in
 * [this year, this year + MAX_EXPIRY_FUTURE_YEARS]. */
static int find_expiry(const Symbol *s, int n, int skip, int skip_len, int *month, int *year) {
  time_t now = time(NULL);
  struct tm tm;
  localtime_r(&now, &tm);
  int this_year = tm.tm_year + 1900;
  for (int i = 0; i + 5 <= n; i++) {
    if (i + 5 > skip && i < skip + skip_len) continue;
    const Symbol *p = s + i;
    if (p[4].word != p[0].word || !is_digit(p) || !is_digit(p + 1) || p[2].ch != '/' || !is_digit(p + 3) ||
        !is_digit(p + 4) || (i > 0 && p[-1].word == p->word && is_digit(p - 1)) ||
        (i + 5 < n && p[5].word == p->word && is_digit(p + 5)))
      continue;
    int m = (p[0].ch - '0') * 10 + p[1].ch - '0', yr = 2000 + (p[3].ch - '0') * 10 + p[4].ch - '0';
    if (m >= 1 && m <= 12 && yr >= this_year && yr <= this_year + MAX_EXPIRY_FUTURE_YEARS) {
      *month = m, *year = yr;
      return 1;
    }
  }
  return 0;
}

/* OCR of the area of the luma plane (row stride w). Returns 1 and fills *out when a number is
 * read, 0 when not (or the deadline passed), -1 when the engine cannot start. */
static int ocr_read(Scanner *s, const uint8_t *y, int w, const L_RECT *area, Read *out) {
  TessBaseAPI *api = ocr_engine(s);
  if (!api) return -1;
  TessBaseAPISetImage(api, y + (long)area->top * w + area->left, area->right - area->left,
                      area->bottom - area->top, 1, w);   /* copies the pixels */
  ETEXT_DESC *monitor = TessMonitorCreate();
  TessMonitorSetDeadlineMSecs(monitor, OCR_DEADLINE_MS);
  int rc = TessBaseAPIRecognize(api, monitor);
  TessMonitorDelete(monitor);
  if (rc != 0) return 0;            /* deadline hit: the partial results must not be touched */

  Symbol sym[MAX_SYMBOLS];
  int n = 0, word = -1, line = -1, new_word = 1, new_line = 1;
  TessResultIterator *ri = TessBaseAPIGetIterator(api);
  if (!ri) return 0;
  TessPageIterator *pi = TessResultIteratorGetPageIterator(ri);   /* the same object */
  do {   /* symbols with their word and line numbers; a skipped symbol passes its breaks on */
    char *text = TessResultIteratorGetUTF8Text(ri, RIL_SYMBOL);
    int l, t, r, b;
    new_line |= TessPageIteratorIsAtBeginningOf(pi, RIL_TEXTLINE);
    new_word |= new_line | TessPageIteratorIsAtBeginningOf(pi, RIL_WORD);
    if (text && text[0] && !text[1] && TessPageIteratorBoundingBox(pi, RIL_SYMBOL, &l, &t, &r, &b)) {
      line += new_line, word += new_word, new_line = new_word = 0;
      sym[n++] = (Symbol){text[0], area->left + l, area->top + t, word, line, TessResultIteratorConfidence(ri, RIL_SYMBOL)};
    }
    TessDeleteText(text);
  } while (n < MAX_SYMBOLS && TessResultIteratorNext(ri, RIL_SYMBOL));
  TessResultIteratorDelete(ri);

  int len, first = find_number(sym, n, &len);
  if (first < 0) return 0;
  memset(out, 0, sizeof *out);
  out->count = len;
  out->y = sym[first].y;
  for (int i = 0; i < len; i++) {
    const Symbol *d = sym + first + i;
    out->digits[i] = d->ch - '0', out->x[i] = d->x, out->conf += d->conf / len;
    if (d->y < out->y) out->y = d->y;
  }
  if (s->opt.DetectExpiryDate) find_expiry(sym, n, first, len, &out->month, &out->year);
  return 1;
}

static float read_quality(const Read *r) { return (r->month ? 1000 : 0) + r->conf; }

/* ---------------- scanner ---------------- */

jint JNI(L_1CC_1CreateScanner)(JNIEnv *e, jclass c, jlongArray handles, jlong op, jobject oo) {
  const L_CC_ScannerOptions *opt = PTR(op);
  if (!handles || (*e)->GetArrayLength(e, handles) < 1) return ERROR_INV_PARAMETER;
  if (opt && opt->StructSize != sizeof *opt) return ERROR_INV_STRUCT_SIZE;
  Scanner *s = calloc(1, sizeof *s);
  if (!s) return ERROR_NO_MEMORY;
  s->opt = opt ? *opt : (L_CC_ScannerOptions){sizeof *opt, 0, 1, DEFAULT_MIN_FOCUS};
  jlong h = ADDR(s);
  (*e)->SetLongArrayRegion(e, handles, 0, 1, &h);
  return SUCCESS;
}

jint JNI(L_1CC_1DestroyScanner)(JNIEnv *e, jclass c, jlong h) {
  Scanner *s = PTR(h);
  if (!s) return ERROR_INV_PARAMETER;
  if (s->api) {
    TessBaseAPIEnd(s->api);
    TessBaseAPIDelete(s->api);
  }
  free(s);
  return SUCCESS;
}

jint JNI(L_1CC_1ResetScanner)(JNIEnv *e, jclass c, jlong h) {
  Scanner *s = PTR(h);
  if (!s) return ERROR_INV_PARAMETER;
  s->has_best = 0;
  return SUCCESS;
}

jint JNI(L_1CC_1GetScannerAnalytics)(JNIEnv *e, jclass c, jlong h, jlong ap, jobject ao) {
  Scanner *s = PTR(h);
  L_CC_ScannerAnalytics *a = PTR(ap);
  if (!s || !a) return ERROR_INV_PARAMETER;
  if (a->StructSize != sizeof *a) return ERROR_INV_STRUCT_SIZE;
  a->FramesScannedCount = s->frames;
  return SUCCESS;
}

jint JNI(L_1CC_1ScanFrame)(JNIEnv *e, jclass c, jlong handle, jlong fp, jobject fo, jlong ip, jobject io) {
  Scanner *s = PTR(handle);
  const L_CC_Frame *f = PTR(fp);
  L_CC_DetectionInfo *info = PTR(ip);
  if (!s || !f || !info) return ERROR_INV_PARAMETER;
  if (f->StructSize != sizeof *f || info->StructSize != sizeof *info) return ERROR_INV_STRUCT_SIZE;
  int create_image = info->CreateCardImage;
  memset(info, 0, sizeof *info);
  info->StructSize = sizeof *info, info->CreateCardImage = create_image;

  L_RECT g;
  uint8_t *owned;
  const uint8_t *y = frame_luma(f, &owned);
  if (!y || !guide_rect(f->Orientation, f->Width, f->Height, &g)) {
    free(owned);
    info->Status = STATUS_ERROR;
    return ERROR_INV_PARAMETER;
  }
  s->frames++;

  int w = f->Width, h = f->Height, detail;
  int tol = ((g.right - g.left) < (g.bottom - g.top) ? g.right - g.left : g.bottom - g.top) / 16;
  int dx = (g.right - g.left) / 10, dy = (g.bottom - g.top) / 10;   /* skip the corners */
  info->LeftEdgeFound = edge_found(y, g.left, 1, w, w, g.top + dy, g.bottom - dy, tol);
  info->RightEdgeFound = edge_found(y, g.right, 1, w, w, g.top + dy, g.bottom - dy, tol);
  info->TopEdgeFound = edge_found(y, g.top, w, 1, h, g.left + dx, g.right - dx, tol);
  info->BottomEdgeFound = edge_found(y, g.bottom, w, 1, h, g.left + dx, g.right - dx, tol);
  info->FocusScore = focus_score(y, w, &g, &detail);

  if (detail && info->FocusScore < s->opt.MinimumFocusScore) {
    info->Status = STATUS_LOW_FOCUS;
  } else {
    Read r;
    int rc = detail && !s->opt.DetectOnly ? ocr_read(s, y, w, &g, &r) : 0;
    if (rc < 0) {
      free(owned);
      return FAILURE;
    }
    if (rc && (!s->has_best || read_quality(&r) >= read_quality(&s->best))) s->best = r, s->has_best = 1;
    info->Status = s->has_best ? STATUS_NUMBERS_FOUND : STATUS_MORE_FRAMES;
    if (s->has_best) {
      const Read *b = &s->best;
      for (int i = 0; i < b->count; i++) info->Prediction[i] = b->digits[i], info->XOffsets[i] = b->x[i];
      info->PredictionCount = info->XOffsetsCount = b->count;
      info->YOffset = b->y, info->ExpiryMonth = b->month, info->ExpiryYear = b->year;
    }
  }
  free(owned);
  return SUCCESS;
}

jint JNI(L_1CC_1ToCreditCard)(JNIEnv *e, jclass c, jlong ip, jobject io, jlong cp, jobject co) {
  const L_CC_DetectionInfo *info = PTR(ip);
  L_CC_CreditCard *card = PTR(cp);
  if (!info || !card) return ERROR_INV_PARAMETER;
  if (info->StructSize != sizeof *info || card->StructSize != sizeof *card) return ERROR_INV_STRUCT_SIZE;
  unsigned n = info->PredictionCount;
  if (n == 0 || n > CAPACITY) return ERROR_INV_PARAMETER;
  char number[CAPACITY + 1];
  for (unsigned i = 0; i < n; i++) {
    if (info->Prediction[i] > 9) return ERROR_INV_PARAMETER;
    number[i] = (char)('0' + info->Prediction[i]);
  }
  number[n] = 0;
  char *copy = strdup(number);
  if (!copy) return ERROR_NO_MEMORY;
  free(card->CardNumber), free(card->CVV), free(card->PostalCode);
  card->CardNumber = copy, card->CVV = card->PostalCode = NULL;
  card->ExpiryMonth = info->ExpiryMonth, card->ExpiryYear = info->ExpiryYear;
  card->CreditCardType = card_type(number, n);
  return SUCCESS;
}
