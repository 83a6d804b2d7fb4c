/* Stand-in for the kernel native library (libltkrn.so), which cannot be had: real memory
 * blocks, I/O redirect registrations, the L_RECT struct, filter data release and a licence
 * check that always refuses. */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "ltkrn.h"

#define PTR(a) ((void *)(intptr_t)(a))
#define ADDR(p) ((jlong)(intptr_t)(p))

/* ---- memory ---- */

JNIEXPORT jlong JNICALL Java_belvira_ltkrn_12_GlobalAlloc(JNIEnv *env, jclass c, jlong size, jint flags) {
  if (size <= 0 || (unsigned long long)size > SIZE_MAX) return 0;
  return ADDR((flags & 1) ? calloc(1, (size_t)size) : malloc((size_t)size));
}

JNIEXPORT jlong JNICALL Java_belvira_ltkrn_12_GlobalFree(JNIEnv *env, jclass c, jlong handle) {
  free(PTR(handle));
  return 0;
}

JNIEXPORT void JNICALL Java_belvira_ltkrn_12_Memcpy1(JNIEnv *env, jclass c, jlong dst, jbyteArray src, jint count) {
  if (!dst || !src || count <= 0) return;
  jsize n = (*env)->GetArrayLength(env, src);
  (*env)->GetByteArrayRegion(env, src, 0, count < n ? count : n, PTR(dst));
}

JNIEXPORT void JNICALL Java_belvira_ltkrn_12_Memcpy2(JNIEnv *env, jclass c, jbyteArray dst, jlong src, jint count) {
  if (!dst || !src || count <= 0) return;
  jsize n = (*env)->GetArrayLength(env, dst);
  (*env)->SetByteArrayRegion(env, dst, 0, count < n ? count : n, PTR(src));
}

JNIEXPORT jint JNICALL Java_belvira_codecs_ltfil_FreeFilterData(JNIEnv *env, jclass c, jint filter, jlong data, jlong size, jint flag) {
  free(PTR(data));
  return SUCCESS;
}

/* ---- redirect registrations: a list of records, each holding a global ref to the Java object;
 * a record's address is its thunk. Records of SetGlobalRedirectFunctions also carry a name. ---- */

typedef struct Redirect {
  struct Redirect *next;
  jobject obj;
  char name[32];
} Redirect;

static Redirect *redirects;
static unsigned long redirect_serial;
static pthread_mutex_t redirect_lock = PTHREAD_MUTEX_INITIALIZER;

static Redirect *redirect_add(JNIEnv *env, jobject obj, int named) {
  Redirect *r = calloc(1, sizeof *r);
  if (!r) return NULL;
  if (!(r->obj = (*env)->NewGlobalRef(env, obj))) { free(r); return NULL; }
  pthread_mutex_lock(&redirect_lock);
  if (named) snprintf(r->name, sizeof r->name, "redirect://%lu", ++redirect_serial);
  r->next = redirects;
  redirects = r;
  pthread_mutex_unlock(&redirect_lock);
  return r;
}

/* Unlinks and frees the record with this thunk or (when name is not NULL) this name; 0 if none. */
static int redirect_remove(JNIEnv *env, jlong thunk, const char *name) {
  Redirect *r = NULL;
  pthread_mutex_lock(&redirect_lock);
  for (Redirect **p = &redirects; *p; p = &(*p)->next)
    if (name ? (*p)->name[0] && !strcmp((*p)->name, name) : ADDR(*p) == thunk) {
      r = *p;
      *p = r->next;
      break;
    }
  pthread_mutex_unlock(&redirect_lock);
  if (!r) return 0;
  (*env)->DeleteGlobalRef(env, r->obj);
  free(r);
  return 1;
}

JNIEXPORT jlong JNICALL Java_belvira_ltkrn_12_RedirectIO(JNIEnv *env, jclass c, jobject obj, jlong thunk) {
  if (obj) return ADDR(redirect_add(env, obj, 0));
  if (thunk) redirect_remove(env, thunk, NULL);
  return 0;
}

static void put_result(JNIEnv *env, jintArray result, jint value) {
  if (result && (*env)->GetArrayLength(env, result) > 0)
    (*env)->SetIntArrayRegion(env, result, 0, 1, &value);
}

JNIEXPORT jstring JNICALL Java_belvira_ltkrn_12_SetGlobalRedirectFunctions(JNIEnv *env, jclass c, jstring fileName,
                                                                          jobject obj, jlongArray thunk, jintArray result) {
  jlong t = 0;
  if (thunk && (*env)->GetArrayLength(env, thunk) > 0) (*env)->GetLongArrayRegion(env, thunk, 0, 1, &t);
  if (obj) {
    Redirect *r = redirect_add(env, obj, 1);
    if (!r) { put_result(env, result, ERROR_NO_MEMORY); return NULL; }
    t = ADDR(r);
    if (thunk && (*env)->GetArrayLength(env, thunk) > 0) (*env)->SetLongArrayRegion(env, thunk, 0, 1, &t);
    put_result(env, result, SUCCESS);
    return (*env)->NewStringUTF(env, r->name);
  }
  int found;
  if (fileName) {
    const char *name = (*env)->GetStringUTFChars(env, fileName, NULL);
    if (!name) return NULL;
    found = redirect_remove(env, 0, name);
    (*env)->ReleaseStringUTFChars(env, fileName, name);
  } else {
    found = t && redirect_remove(env, t, NULL);
  }
  put_result(env, result, found ? SUCCESS : ERROR_INV_FILENAME);
  return found ? fileName : NULL;
}

/* ---- licence: stands in for the maker's licence service and always refuses; no buffer, key or
 * setting opens it. Only the parameters are checked first. ---- */

JNIEXPORT jint JNICALL Java_belvira_ltkrn_12_SetLicenseBuffer(JNIEnv *env, jclass c, jbyteArray licence, jint length,
                                                            jstring developerKey) {
  if (!licence || length <= 0 || (*env)->GetArrayLength(env, licence) < length) return ERROR_INV_PARAMETER;
  return ERROR_INV_LICENSE;
}

/* ---- L_RECT ---- */

JNIEXPORT jlong JNICALL Java_ltkrn_ltkrnJNI_new_1L_1RECT(JNIEnv *env, jclass c) {
  return ADDR(calloc(1, sizeof(L_RECT)));
}

JNIEXPORT void JNICALL Java_ltkrn_ltkrnJNI_delete_1L_1RECT(JNIEnv *env, jclass c, jlong p) {
  free(PTR(p));
}

#define RECT_GET(f) \
  JNIEXPORT jint JNICALL Java_ltkrn_ltkrnJNI_L_1RECT_1##f##_1get(JNIEnv *env, jclass c, jlong p, jobject o) { \
    return p ? ((L_RECT *)PTR(p))->f : 0; \
  }
RECT_GET(left)
RECT_GET(top)
RECT_GET(right)
RECT_GET(bottom)
