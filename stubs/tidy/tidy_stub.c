/*
 * tidy_stub.c - stand-in for libtidy.so, the maker's native SIP/media engine.
 *
 * The real engine cannot be had, so this file implements every native declared in
 * cn.x8p.tidy.tidyJNI (SWIG-generated) in plain C, with no network at all. It simulates:
 *  - SWIG bookkeeping: heap structs for every proxy class, vectors, field getters/setters,
 *    director peers (a global ref per connected Java object) and the ownership flags;
 *  - a SIP user agent: configuration, one registration, a list of calls {id, remote address,
 *    type, state}; outgoing calls are "answered" after a short delay; a call placed to the address
 *    this phone registered also makes an incoming call; accept/reject/terminate/pause/resume;
 *  - a media engine: audio play/capture are started through the directors while any call
 *    runs, captured audio is looped back to play, video frames trigger render requests, and
 *    change_camera restarts recording on the camera facing the asked way.
 * All reports to Java come from one engine thread ("tidy-engine"), never under the lock.
 * Build: gcc -shared -fPIC -pthread -O2 -Wall -I$JH/include -I$JH/include/linux \
 *            -o libtidy.so stubs/tidy/tidy_stub.c
 * Env: TIDY_STUB_ANSWER_MS (default 200) delay outgoing->running; TIDY_STUB_LOG=1 logs to stderr.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>

#define FN(n) JNIEXPORT void JNICALL Java_cn_x8p_tidy_tidyJNI_##n
#define FR(t, n) JNIEXPORT t JNICALL Java_cn_x8p_tidy_tidyJNI_##n
#define P(x) ((jlong)(intptr_t)(x))
#define A (JNIEnv *env, jclass jc, jlong p, jobject self
#ifdef __ANDROID__ /* the NDK's jni.h types the env out-parameter as JNIEnv** */
#define ENVPP(x) (x)
#else
#define ENVPP(x) ((void **)(x))
#endif
#define LOCK() pthread_mutex_lock(&E.lk)
#define UNLOCK() pthread_mutex_unlock(&E.lk)

/* values of the SWIG enums (sua_call_state counts from 0, sua_call_type is explicit) */
enum { ST_INIT, ST_INCOMING, ST_OUTGOING, ST_RUNNING, ST_TERMINATED, ST_PAUSED };
enum { TY_OTHER = 1, TY_CALL = 10, TY_BCAST_SERVER = 20, TY_BCAST_VISITOR = 21,
       TY_CONF_SERVER = 30, TY_CONF_CLIENT = 31, TY_CONF_VISITOR = 41 };
enum { MODE_OTHER, MODE_MANUAL, MODE_AUTO_ACCEPT, MODE_AUTO_REJECT };
enum { K_TM = 0x7d1d0001, K_AC, K_AP, K_VD, K_VC, K_SND, K_LSN, K_CTRL, K_INFO, K_CFG, K_CAM, K_VEC };
enum { VK_INT, VK_DBL, VK_STR, VK_CAM, VK_INFO };

typedef struct { unsigned magic; jobject peer; int java_owns; } dobj; /* director object */
typedef struct { dobj d; } tmgr;
typedef struct { dobj d; int started; long long bytes; } acap;
typedef struct { dobj d; int started; long long bytes; } aplay;
typedef struct { dobj d; int w, h; long long render_requests, renders; } vdisp;
typedef struct { dobj d; int cur_cam, front, w, h, fps, rot, surf_cam, surf; long long frames, focus; } vcap;
typedef struct sdev { char *desc; int flags, delay, rate; struct sdev *next; } sdev;
typedef struct { dobj d; int rate, bufsize, speaker, d2; char *name; sdev *devs; long long bytes; } snd;
typedef struct { dobj d; long long events; } lsn;
typedef struct { unsigned magic; } ctrl;
typedef struct { unsigned magic; char *id, *addr; int type, state; } info;
typedef struct { unsigned magic; char *pip; int pport; char *sip; int sport; } cfg;
typedef struct { unsigned magic; int id, front, orient; } cam;
typedef struct { unsigned magic; int kind; size_t n, cap; void *a; } vec;

typedef struct call { info i; long long seq, due; int act; struct call *next; } call;
enum { ACT_NONE, ACT_ANSWER, ACT_ACCEPT, ACT_REJECT };
enum { EV_STATE, EV_MEDIA, EV_AUDIO, EV_RENDER };
typedef struct ev { int t, on, len; info *ci; jbyte *buf; struct ev *next; } ev;

static struct {
	pthread_mutex_t lk;
	pthread_cond_t cv;
	int worker, media_on, render_pending, audio_pending;
	call *calls;
	long long seq;
	ev *qh, *qt;
	tmgr *tm, *tm_last;
	ctrl ctl;
	char *pip, *sip; int pport, sport;
	int registered; char *reg_id, *reg_addr;
	int quality, aec, mode[3];
} E = { PTHREAD_MUTEX_INITIALIZER };

static JavaVM *g_vm;
static jclass g_cls;               /* global ref to cn.x8p.tidy.tidyJNI */
static __thread int t_worker;      /* set on the engine thread */
static pthread_once_t g_once = PTHREAD_ONCE_INIT;
static int g_log, g_answer_ms = 200, g_auto_ms = 100;
static info *g_grave[256]; static unsigned g_grave_i; /* delivered snapshots, freed late */

#define LOG(...) do { if (g_log) { fprintf(stderr, "tidy-stub: " __VA_ARGS__); fputc('\n', stderr); } } while (0)

/* ---- director method table (static methods of tidyJNI, cached at swig_module_init) ---- */
enum { M_TM_AC, M_TM_AP, M_TM_VC, M_TM_VD, M_TM_SND, M_TM_LSN, M_TM_SDK, M_AC_START, M_AC_STOP,
       M_AP_START, M_AP_WRITE, M_AP_STOP, M_VD_RR, M_VC_START, M_VC_STOP, M_VC_AF, M_VC_SEL,
       M_VC_SURF, M_VC_DET, M_LSN_ON, M_SND_MIN, M_SND_RATE, M_SND_SESS, M_SND_SPK, M_SND_A,
       M_SND_B, M_SND_C, M_SND_PI, M_SND_C3, M_COUNT };
#define T "Lcn/x8p/tidy/TalkManager;"
#define VC "(Lcn/x8p/tidy/VideoCapture;"
#define SN "(Lcn/x8p/tidy/Sound;"
static const char *const g_mdef[M_COUNT][2] = {
	{ "TalkManager_getAudioCapture", "(" T ")J" }, { "TalkManager_getAudioPlay", "(" T ")J" },
	{ "TalkManager_getVideoCapture", "(" T ")J" }, { "TalkManager_getVideoDisplay", "(" T ")J" },
	{ "TalkManager_getSound", "(" T ")J" }, { "TalkManager_get_state_change_listener", "(" T ")J" },
	{ "TalkManager_get_sdk_version", "(" T ")I" },
	{ "AudioCapture_start", "(Lcn/x8p/tidy/AudioCapture;)V" },
	{ "AudioCapture_stop", "(Lcn/x8p/tidy/AudioCapture;)V" },
	{ "AudioPlay_start", "(Lcn/x8p/tidy/AudioPlay;)V" },
	{ "AudioPlay_write", "(Lcn/x8p/tidy/AudioPlay;[B)V" },
	{ "AudioPlay_stop", "(Lcn/x8p/tidy/AudioPlay;)V" },
	{ "VideoDisplay_request_render", "(Lcn/x8p/tidy/VideoDisplay;)V" },
	{ "VideoCapture_start_recording", VC "IIIII)V" }, { "VideoCapture_stop_recording", VC "I)V" },
	{ "VideoCapture_auto_focus", VC "I)V" }, { "VideoCapture_select_resolution", VC "IIIJ)V" },
	{ "VideoCapture_set_preview_display_surface", VC "II)V" },
	{ "VideoCapture_detect_cameras", VC "J)V" },
	{ "sua_call_state_change_listener_on_state_changed", "(Lcn/x8p/tidy/sua_call_state_change_listener;J)V" },
	{ "Sound_get_MinBufferSize", SN "III)I" }, { "Sound_get_NativeOutputSampleRate", SN "I)I" },
	{ "Sound_get_AudioSessionId", SN ")I" }, { "Sound_routeAudioToSpeaker", SN ")V" },
	{ "Sound_a", SN "Ljava/lang/String;)V" }, { "Sound_b", SN "JJ)V" },
	{ "Sound_c", SN "JLjava/lang/String;)V" }, { "Sound_pi", SN "[B)V" }, { "Sound_c3", SN "[B)V" },
};
static jmethodID g_mid[M_COUNT];

/* ---- small helpers ---- */
static long long now_ms(void) {
	struct timespec ts; clock_gettime(CLOCK_MONOTONIC, &ts);
	return (long long)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}
static char *sdup(const char *s) { return s ? strdup(s) : NULL; }
static void sset(char **dst, const char *s) { char *n = sdup(s); free(*dst); *dst = n; }
static void *chk(jlong p, unsigned kind) {
	unsigned *o = (unsigned *)(intptr_t)p;
	return (o && *o == kind) ? o : NULL;
}
static void thr(JNIEnv *env, const char *cls, const char *msg) {
	jclass c = (*env)->FindClass(env, cls);
	if (c) (*env)->ThrowNew(env, c, msg);
}
static char *jstr(JNIEnv *env, jstring s) { /* heap copy of a Java string, NULL for null */
	const char *u; char *r;
	if (!s || !(u = (*env)->GetStringUTFChars(env, s, NULL))) return NULL;
	r = strdup(u); (*env)->ReleaseStringUTFChars(env, s, u);
	return r;
}
static jstring mkstr(JNIEnv *env, const char *s) { return s ? (*env)->NewStringUTF(env, s) : NULL; }
/* an exception from Java: the engine thread prints and clears it, a Java caller gets it back */
static int exc(JNIEnv *env) {
	if (!(*env)->ExceptionCheck(env)) return 0;
	if (t_worker) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
	return 1;
}
/* director calls: the arguments after the peer follow the method's signature (I/Z as int,
 * J as jlong, objects and arrays as jobject) and are packed into jvalues */
static void pack(jvalue *a, int m, jobject o, va_list ap) {
	const char *s = strchr(g_mdef[m][1], ';') + 1; int n = 1;
	a[0].l = o;
	for (; *s && *s != ')'; s++, n++) {
		if (*s == 'J') a[n].j = va_arg(ap, jlong);
		else if (*s == 'L' || *s == '[') { a[n].l = va_arg(ap, jobject); if (*s == 'L') s = strchr(s, ';'); else s++; }
		else a[n].i = va_arg(ap, jint);
	}
}
static void dv(JNIEnv *env, int m, jobject o, ...) {
	va_list ap; jvalue a[8]; if (!g_mid[m] || !o) return;
	va_start(ap, o); pack(a, m, o, ap); va_end(ap);
	(*env)->CallStaticVoidMethodA(env, g_cls, g_mid[m], a);
	exc(env);
}
static jlong dl(JNIEnv *env, int m, jobject o) {
	jlong r; if (!g_mid[m] || !o) return 0;
	r = (*env)->CallStaticLongMethod(env, g_cls, g_mid[m], o);
	return exc(env) ? 0 : r;
}
static jint di(JNIEnv *env, int m, jobject o, ...) {
	va_list ap; jvalue a[8]; jint r; if (!g_mid[m] || !o) return 0;
	va_start(ap, o); pack(a, m, o, ap); va_end(ap);
	r = (*env)->CallStaticIntMethodA(env, g_cls, g_mid[m], a);
	return exc(env) ? 0 : r;
}
/* SWIG upcall rule: a call made by the connected peer itself (Java base method, or super.x())
 * runs the native base; a call through another proxy, or from the engine (self == NULL),
 * is dispatched to the peer's Java override. */
static int use_dir(JNIEnv *env, dobj *d, jobject self) {
	return d && d->peer && (!self || !(*env)->IsSameObject(env, d->peer, self));
}

/* ---- vectors ---- */
static size_t vsz(int k) {
	return k == VK_INT ? sizeof(jint) : k == VK_DBL ? sizeof(jdouble) : sizeof(void *);
}
static info *info_new(void) {
	info *i = calloc(1, sizeof *i); i->magic = K_INFO; i->type = TY_OTHER; i->state = ST_INIT;
	return i;
}
static void info_free(info *i) { if (i) { i->magic = 0; free(i->id); free(i->addr); free(i); } }
static void info_copy(info *d, const info *s) {
	sset(&d->id, s->id); sset(&d->addr, s->addr); d->type = s->type; d->state = s->state;
}
static cam *cam_new(void) { cam *c = calloc(1, sizeof *c); c->magic = K_CAM; return c; }
static void *vdefault(int k) { return k == VK_CAM ? (void *)cam_new() : k == VK_INFO ? (void *)info_new() : (void *)strdup(""); }
static void vfree_el(vec *v, size_t i) {
	void *e = ((void **)v->a)[i];
	if (v->kind == VK_INFO) info_free(e);
	else if (v->kind == VK_CAM) { ((cam *)e)->magic = 0; free(e); }
	else free(e);
}
static int vreserve(vec *v, size_t n) {
	void *a;
	if (n <= v->cap) return 1;
	if (!(a = realloc(v->a, n * vsz(v->kind)))) return 0;
	v->a = a; v->cap = n; return 1;
}
static void *vpush(vec *v) { /* room for one more, returns its slot */
	if (v->n == v->cap && !vreserve(v, v->cap ? v->cap * 2 : 4)) return NULL;
	return (char *)v->a + vsz(v->kind) * v->n++;
}
static void vclear(vec *v) {
	size_t i;
	if (v->kind >= VK_STR) for (i = 0; i < v->n; i++) vfree_el(v, i);
	v->n = 0;
}
static vec *vnew(JNIEnv *env, int k, jlong n) {
	vec *v; jlong i;
	if (n < 0 || n > (1 << 24)) { thr(env, "java/lang/IllegalArgumentException", "vector size out of range"); return NULL; }
	v = calloc(1, sizeof *v); v->magic = K_VEC; v->kind = k;
	if (n && !vreserve(v, (size_t)n)) { free(v); thr(env, "java/lang/OutOfMemoryError", "vector"); return NULL; }
	if (k < VK_STR) { if (n) memset(v->a, 0, (size_t)n * vsz(k)); } /* n zeros, as std::vector(n) */
	else for (i = 0; i < n; i++) ((void **)v->a)[i] = vdefault(k);
	v->n = (size_t)n;
	return v;
}
static vec *vget(jlong p, int k) { vec *v = chk(p, K_VEC); return v && v->kind == k ? v : NULL; }
static void *vat(JNIEnv *env, vec *v, jint i) {
	if (!v) return NULL;
	if (i < 0 || (size_t)i >= v->n) { thr(env, "java/lang/IndexOutOfBoundsException", "vector index out of range"); return NULL; }
	return (char *)v->a + vsz(v->kind) * (size_t)i;
}

#define VEC_COMMON(N, K) \
FR(jlong, new_1##N##_1_1SWIG_10)(JNIEnv *env, jclass jc) { return P(vnew(env, K, 0)); } \
FR(jlong, new_1##N##_1_1SWIG_11)(JNIEnv *env, jclass jc, jlong n) { return P(vnew(env, K, n)); } \
FR(jlong, N##_1size) A) { vec *v = vget(p, K); return v ? (jlong)v->n : 0; } \
FR(jlong, N##_1capacity) A) { vec *v = vget(p, K); return v ? (jlong)v->cap : 0; } \
FR(jboolean, N##_1isEmpty) A) { vec *v = vget(p, K); return !v || !v->n; } \
FN(N##_1reserve) A, jlong n) { vec *v = vget(p, K); \
	if (n < 0 || n > (1 << 24)) thr(env, "java/lang/IllegalArgumentException", "vector size out of range"); \
	else if (v) vreserve(v, (size_t)n); } \
FN(N##_1clear) A) { vec *v = vget(p, K); if (v) vclear(v); } \
FN(delete_1##N)(JNIEnv *env, jclass jc, jlong p) { vec *v = vget(p, K); \
	if (v) { vclear(v); free(v->a); v->magic = 0; free(v); } }

VEC_COMMON(IntVector, VK_INT)
VEC_COMMON(DoubleVector, VK_DBL)
VEC_COMMON(StringVector, VK_STR)
VEC_COMMON(VideoCameraVector, VK_CAM)
VEC_COMMON(sua_1call_1info_1vector, VK_INFO)

FN(IntVector_1add) A, jint x) { vec *v = vget(p, VK_INT); jint *s = v ? vpush(v) : NULL; if (s) *s = x; }
FR(jint, IntVector_1get) A, jint i) { jint *s = vat(env, vget(p, VK_INT), i); return s ? *s : 0; }
FN(IntVector_1set) A, jint i, jint x) { jint *s = vat(env, vget(p, VK_INT), i); if (s) *s = x; }
FN(DoubleVector_1add) A, jdouble x) { vec *v = vget(p, VK_DBL); jdouble *s = v ? vpush(v) : NULL; if (s) *s = x; }
FR(jdouble, DoubleVector_1get) A, jint i) { jdouble *s = vat(env, vget(p, VK_DBL), i); return s ? *s : 0; }
FN(DoubleVector_1set) A, jint i, jdouble x) { jdouble *s = vat(env, vget(p, VK_DBL), i); if (s) *s = x; }
FN(StringVector_1add) A, jstring x) {
	vec *v = vget(p, VK_STR); char **s;
	if (!x) { thr(env, "java/lang/NullPointerException", "null string"); return; }
	if (v && (s = vpush(v))) *s = jstr(env, x);
}
FR(jstring, StringVector_1get) A, jint i) { char **s = vat(env, vget(p, VK_STR), i); return s ? mkstr(env, *s) : NULL; }
FN(StringVector_1set) A, jint i, jstring x) {
	char **s;
	if (!x) { thr(env, "java/lang/NullPointerException", "null string"); return; }
	if ((s = vat(env, vget(p, VK_STR), i))) { free(*s); *s = jstr(env, x); }
}
FN(VideoCameraVector_1add) A, jlong e, jobject ej) {
	vec *v = vget(p, VK_CAM); cam *c = chk(e, K_CAM), **s;
	if (!c) { thr(env, "java/lang/NullPointerException", "VideoCamera const & reference is null"); return; }
	if (v && (s = vpush(v))) { *s = cam_new(); **s = *c; }
}
FR(jlong, VideoCameraVector_1get) A, jint i) { cam **s = vat(env, vget(p, VK_CAM), i); return s ? P(*s) : 0; }
FN(VideoCameraVector_1set) A, jint i, jlong e, jobject ej) {
	cam *c = chk(e, K_CAM), **s;
	if (!c) { thr(env, "java/lang/NullPointerException", "VideoCamera const & reference is null"); return; }
	if ((s = vat(env, vget(p, VK_CAM), i))) **s = *c;
}
FN(sua_1call_1info_1vector_1add) A, jlong e, jobject ej) {
	vec *v = vget(p, VK_INFO); info *c = chk(e, K_INFO), **s;
	if (!c) { thr(env, "java/lang/NullPointerException", "sua_call_info const & reference is null"); return; }
	if (v && (s = vpush(v))) { *s = info_new(); info_copy(*s, c); }
}
FR(jlong, sua_1call_1info_1vector_1get) A, jint i) { info **s = vat(env, vget(p, VK_INFO), i); return s ? P(*s) : 0; }
FN(sua_1call_1info_1vector_1set) A, jint i, jlong e, jobject ej) {
	info *c = chk(e, K_INFO), **s;
	if (!c) { thr(env, "java/lang/NullPointerException", "sua_call_info const & reference is null"); return; }
	if ((s = vat(env, vget(p, VK_INFO), i)) && *s != c) info_copy(*s, c);
}

/* ---- plain structs: VideoCamera, sua_call_info, sip_proxy_stun_config ---- */
FR(jlong, new_1VideoCamera)(JNIEnv *env, jclass jc) { return P(cam_new()); }
FN(delete_1VideoCamera)(JNIEnv *env, jclass jc, jlong p) { cam *c = chk(p, K_CAM); if (c) { c->magic = 0; free(c); } }
FN(VideoCamera_1id_1set) A, jint x) { cam *c = chk(p, K_CAM); if (c) c->id = x; }
FR(jint, VideoCamera_1id_1get) A) { cam *c = chk(p, K_CAM); return c ? c->id : 0; }
FN(VideoCamera_1frontFacing_1set) A, jboolean x) { cam *c = chk(p, K_CAM); if (c) c->front = x != 0; }
FR(jboolean, VideoCamera_1frontFacing_1get) A) { cam *c = chk(p, K_CAM); return c && c->front; }
FN(VideoCamera_1orientation_1set) A, jint x) { cam *c = chk(p, K_CAM); if (c) c->orient = x; }
FR(jint, VideoCamera_1orientation_1get) A) { cam *c = chk(p, K_CAM); return c ? c->orient : 0; }

FR(jlong, new_1sua_1call_1info)(JNIEnv *env, jclass jc) { return P(info_new()); }
FN(delete_1sua_1call_1info)(JNIEnv *env, jclass jc, jlong p) { info_free(chk(p, K_INFO)); }
FN(sua_1call_1info_1id_1set) A, jstring x) { info *i = chk(p, K_INFO); char *s = jstr(env, x); if (i) { free(i->id); i->id = s; } else free(s); }
FR(jstring, sua_1call_1info_1id_1get) A) { info *i = chk(p, K_INFO); return i ? mkstr(env, i->id) : NULL; }
FN(sua_1call_1info_1remote_1address_1set) A, jstring x) { info *i = chk(p, K_INFO); char *s = jstr(env, x); if (i) { free(i->addr); i->addr = s; } else free(s); }
FR(jstring, sua_1call_1info_1remote_1address_1get) A) { info *i = chk(p, K_INFO); return i ? mkstr(env, i->addr) : NULL; }
FN(sua_1call_1info_1remote_1type_1set) A, jint x) { info *i = chk(p, K_INFO); if (i) i->type = x; }
FR(jint, sua_1call_1info_1remote_1type_1get) A) { info *i = chk(p, K_INFO); return i ? i->type : TY_OTHER; }
FN(sua_1call_1info_1state_1set) A, jint x) { info *i = chk(p, K_INFO); if (i) i->state = x; }
FR(jint, sua_1call_1info_1state_1get) A) { info *i = chk(p, K_INFO); return i ? i->state : ST_INIT; }

FR(jlong, new_1sip_1proxy_1stun_1config)(JNIEnv *env, jclass jc) { cfg *c = calloc(1, sizeof *c); c->magic = K_CFG; return P(c); }
FN(delete_1sip_1proxy_1stun_1config)(JNIEnv *env, jclass jc, jlong p) {
	cfg *c = chk(p, K_CFG); if (c) { c->magic = 0; free(c->pip); free(c->sip); free(c); }
}
FN(sip_1proxy_1stun_1config_1sip_1proxy_1ip_1set) A, jstring x) { cfg *c = chk(p, K_CFG); char *s = jstr(env, x); if (c) { free(c->pip); c->pip = s; } else free(s); }
FR(jstring, sip_1proxy_1stun_1config_1sip_1proxy_1ip_1get) A) { cfg *c = chk(p, K_CFG); return c ? mkstr(env, c->pip) : NULL; }
FN(sip_1proxy_1stun_1config_1sip_1proxy_1port_1set) A, jint x) { cfg *c = chk(p, K_CFG); if (c) c->pport = x; }
FR(jint, sip_1proxy_1stun_1config_1sip_1proxy_1port_1get) A) { cfg *c = chk(p, K_CFG); return c ? c->pport : 0; }
FN(sip_1proxy_1stun_1config_1stun_1server_1ip_1set) A, jstring x) { cfg *c = chk(p, K_CFG); char *s = jstr(env, x); if (c) { free(c->sip); c->sip = s; } else free(s); }
FR(jstring, sip_1proxy_1stun_1config_1stun_1server_1ip_1get) A) { cfg *c = chk(p, K_CFG); return c ? mkstr(env, c->sip) : NULL; }
FN(sip_1proxy_1stun_1config_1stun_1server_1port_1set) A, jint x) { cfg *c = chk(p, K_CFG); if (c) c->sport = x; }
FR(jint, sip_1proxy_1stun_1config_1stun_1server_1port_1get) A) { cfg *c = chk(p, K_CFG); return c ? c->sport : 0; }

/* ---- director objects: new / delete / change_ownership / director_connect ---- */
static void *dnew(size_t sz, unsigned kind) { dobj *d = calloc(1, sz); d->magic = kind; d->java_owns = 1; return d; }
static void ddel(JNIEnv *env, dobj *d) {
	if (!d) return;
	LOCK();
	if ((dobj *)E.tm == d) E.tm = NULL;
	if ((dobj *)E.tm_last == d) E.tm_last = NULL;
	UNLOCK();
	if (d->peer) (*env)->DeleteGlobalRef(env, d->peer);
	d->magic = 0; d->peer = NULL;
}
static void dconnect(JNIEnv *env, dobj *d, jobject self, jboolean own) {
	jobject old;
	if (!d) return;
	old = d->peer;
	d->peer = (*env)->NewGlobalRef(env, self); /* strong ref: the engine may call it any time */
	d->java_owns = own != 0;
	if (old) (*env)->DeleteGlobalRef(env, old);
}
#define DIRECTOR(N, TY, K, EXTRA) \
FR(jlong, new_1##N)(JNIEnv *env, jclass jc) { TY *o = dnew(sizeof(TY), K); EXTRA; return P(o); } \
FN(N##_1change_1ownership)(JNIEnv *env, jclass jc, jobject self, jlong p, jboolean take) { \
	dobj *d = chk(p, K); if (d) d->java_owns = take != 0; } \
FN(N##_1director_1connect)(JNIEnv *env, jclass jc, jobject self, jlong p, jboolean own, jboolean weak) { \
	dobj *d = chk(p, K); dconnect(env, d, self, own); \
	if (d && K == K_TM) { LOCK(); E.tm_last = (tmgr *)d; UNLOCK(); } }

DIRECTOR(TalkManager, tmgr, K_TM, (void)0)
DIRECTOR(AudioCapture, acap, K_AC, (void)0)
DIRECTOR(AudioPlay, aplay, K_AP, (void)0)
DIRECTOR(VideoDisplay, vdisp, K_VD, (void)0)
DIRECTOR(VideoCapture, vcap, K_VC, (o->cur_cam = -1, o->w = 640, o->h = 480, o->fps = 15))
DIRECTOR(Sound, snd, K_SND, (void)0)
DIRECTOR(sua_1call_1state_1change_1listener, lsn, K_LSN, (void)0)

FN(delete_1TalkManager)(JNIEnv *env, jclass jc, jlong p) { tmgr *o = chk(p, K_TM); if (o) { ddel(env, &o->d); free(o); } }
FN(delete_1AudioCapture)(JNIEnv *env, jclass jc, jlong p) { acap *o = chk(p, K_AC); if (o) { ddel(env, &o->d); free(o); } }
FN(delete_1AudioPlay)(JNIEnv *env, jclass jc, jlong p) { aplay *o = chk(p, K_AP); if (o) { ddel(env, &o->d); free(o); } }
FN(delete_1VideoDisplay)(JNIEnv *env, jclass jc, jlong p) { vdisp *o = chk(p, K_VD); if (o) { ddel(env, &o->d); free(o); } }
FN(delete_1VideoCapture)(JNIEnv *env, jclass jc, jlong p) { vcap *o = chk(p, K_VC); if (o) { ddel(env, &o->d); free(o); } }
FN(delete_1sua_1call_1state_1change_1listener)(JNIEnv *env, jclass jc, jlong p) { lsn *o = chk(p, K_LSN); if (o) { ddel(env, &o->d); free(o); } }
FN(delete_1Sound)(JNIEnv *env, jclass jc, jlong p) {
	snd *o = chk(p, K_SND); sdev *s;
	if (!o) return;
	ddel(env, &o->d);
	while ((s = o->devs)) { o->devs = s->next; free(s->desc); free(s); }
	free(o->name); free(o);
}

/* ---- engine: calls, event queue, worker thread ---- */
static void *worker(void *arg);
static void engine_init(void) {
	pthread_condattr_t ca; const char *s;
	pthread_condattr_init(&ca);
	pthread_condattr_setclock(&ca, CLOCK_MONOTONIC);
	pthread_cond_init(&E.cv, &ca);
	E.ctl.magic = K_CTRL;
	g_log = getenv("TIDY_STUB_LOG") && *getenv("TIDY_STUB_LOG") != '0';
	if ((s = getenv("TIDY_STUB_ANSWER_MS")) && atoi(s) >= 0) g_answer_ms = atoi(s);
}
static void enqueue(ev *e) { /* under the lock */
	pthread_t th;
	if (E.qt) E.qt->next = e; else E.qh = e;
	E.qt = e;
	if (!E.worker && g_vm) {
		pthread_attr_t at; pthread_attr_init(&at);
		pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);
		if (!pthread_create(&th, &at, worker, NULL)) E.worker = 1;
		pthread_attr_destroy(&at);
	}
	pthread_cond_signal(&E.cv);
}
static void media_update(void) {
	call *c; int on = 0;
	for (c = E.calls; c; c = c->next) if (c->i.state == ST_RUNNING) on = 1;
	if (on != E.media_on) {
		ev *e = calloc(1, sizeof *e); e->t = EV_MEDIA; e->on = E.media_on = on;
		LOG("media %s", on ? "start" : "stop");
		enqueue(e);
	}
}
static void set_state(call *c, int st) { /* under the lock; terminated calls are dropped */
	ev *e = calloc(1, sizeof *e); call **pp;
	c->i.state = st; c->due = 0; c->act = ACT_NONE;
	e->t = EV_STATE; e->ci = info_new(); info_copy(e->ci, &c->i);
	LOG("call %s (%s) type %d -> state %d", c->i.id, c->i.addr ? c->i.addr : "", c->i.type, st);
	enqueue(e);
	if (st == ST_TERMINATED) {
		for (pp = &E.calls; *pp; pp = &(*pp)->next)
			if (*pp == c) { *pp = c->next; break; }
		free(c->i.id); free(c->i.addr); free(c);
	}
	media_update();
}
static call *new_call(const char *id, const char *addr, int type) {
	call *c = calloc(1, sizeof *c), **pp; char buf[40];
	c->seq = ++E.seq;
	if (!id || !*id) { snprintf(buf, sizeof buf, "call-%lld", c->seq); id = buf; }
	c->i.magic = K_INFO; c->i.id = strdup(id); c->i.addr = sdup(addr); c->i.type = type;
	for (pp = &E.calls; *pp; pp = &(*pp)->next) ;
	*pp = c;
	return c;
}
/* compare SIP addresses ignoring <>, a sip:/sips: scheme and ;params */
static void norm(const char *s, char *o, size_t n) {
	size_t k = 0;
	while (*s == ' ' || *s == '<') s++;
	if (!strncasecmp(s, "sips:", 5)) s += 5; else if (!strncasecmp(s, "sip:", 4)) s += 4;
	while (*s && *s != '>' && *s != ';' && *s != ' ' && k + 1 < n) o[k++] = *s++;
	o[k] = 0;
}
static int same_addr(const char *a, const char *b) {
	char x[512], y[512];
	if (!a || !b) return 0;
	norm(a, x, sizeof x); norm(b, y, sizeof y);
	return *x && !strcmp(x, y);
}
static call *find_id(const char *id) {
	call *c;
	for (c = E.calls; c && id && *id; c = c->next) if (c->i.id && !strcmp(c->i.id, id)) return c;
	return NULL;
}
/* by id, else the newest call at that address, preferring one in a state of mask */
static call *find(const info *in, int mask) {
	call *c, *best = NULL, *pref = NULL;
	if ((c = find_id(in->id))) return c;
	for (c = E.calls; c; c = c->next)
		if (same_addr(c->i.addr, in->addr)) { best = c; if (mask & (1 << c->i.state)) pref = c; }
	return pref ? pref : best;
}
static int mode_for(int type) {
	if (type == TY_BCAST_SERVER || type == TY_BCAST_VISITOR) return E.mode[2];
	if (type == TY_CONF_SERVER || type == TY_CONF_CLIENT || type == TY_CONF_VISITOR) return E.mode[1];
	return E.mode[0];
}
static void start_out(jlong ip, int type) {
	info *in = chk(ip, K_INFO); call *c, *b; char id[40]; int m;
	if (!in) return;
	LOCK();
	if (!find_id(in->id)) {
		c = new_call(in->id, in->addr, type);
		set_state(c, ST_OUTGOING);
		c->due = now_ms() + g_answer_ms; c->act = ACT_ANSWER;
		if (E.registered && same_addr(in->addr, E.reg_addr)) { /* calling ourselves */
			snprintf(id, sizeof id, "incoming-%lld", E.seq + 1);
			b = new_call(id, E.reg_addr, type);
			set_state(b, ST_INCOMING);
			m = mode_for(type);
			if (m == MODE_AUTO_ACCEPT || m == MODE_AUTO_REJECT) {
				b->due = now_ms() + g_auto_ms; b->act = m == MODE_AUTO_ACCEPT ? ACT_ACCEPT : ACT_REJECT;
			}
		}
		pthread_cond_signal(&E.cv);
	}
	UNLOCK();
}
enum { OP_ACCEPT, OP_REJECT, OP_TERMINATE, OP_PAUSE, OP_RESUME };
static void call_op(jlong ip, int op) {
	static const int pref[] = { 1 << ST_INCOMING, 1 << ST_INCOMING, ~0, 1 << ST_RUNNING, 1 << ST_PAUSED };
	info *in = chk(ip, K_INFO); call *c;
	if (!in) return;
	LOCK();
	if (!(c = find(in, pref[op]))) LOG("op %d: no call id=%s addr=%s", op, in->id, in->addr);
	else if (op == OP_ACCEPT) { if (c->i.state == ST_INCOMING) set_state(c, ST_RUNNING); }
	else if (op == OP_REJECT || op == OP_TERMINATE) set_state(c, ST_TERMINATED);
	else if (op == OP_PAUSE) { if (c->i.state == ST_RUNNING) set_state(c, ST_PAUSED); }
	else if (c->i.state == ST_PAUSED) set_state(c, ST_RUNNING);
	UNLOCK();
}

static jobject tm_peer(JNIEnv *env) { /* local ref to the TalkManager peer the engine reports to */
	jobject r = NULL; tmgr *t;
	LOCK();
	t = E.tm ? E.tm : E.tm_last;
	if (t && t->d.peer) r = (*env)->NewLocalRef(env, t->d.peer);
	UNLOCK();
	return r;
}
static void deliver(JNIEnv *env, ev *e) {
	jobject tm = tm_peer(env);
	if (e->t == EV_STATE) {
		lsn *l = chk(dl(env, M_TM_LSN, tm), K_LSN);
		if (l && l->d.peer) dv(env, M_LSN_ON, l->d.peer, P(e->ci));
		else if (l) l->events++;
		info_free(g_grave[g_grave_i]); /* Java may still hold a wrapper for a while */
		g_grave[g_grave_i] = e->ci; g_grave_i = (g_grave_i + 1) % 256; e->ci = NULL;
	} else if (e->t == EV_MEDIA) {
		aplay *ap = chk(dl(env, M_TM_AP, tm), K_AP);
		acap *ac = chk(dl(env, M_TM_AC, tm), K_AC);
		if (e->on) {
			if (ap && ap->d.peer) dv(env, M_AP_START, ap->d.peer); else if (ap) ap->started = 1;
			if (ac && ac->d.peer) dv(env, M_AC_START, ac->d.peer); else if (ac) ac->started = 1;
		} else {
			if (ac && ac->d.peer) dv(env, M_AC_STOP, ac->d.peer); else if (ac) ac->started = 0;
			if (ap && ap->d.peer) dv(env, M_AP_STOP, ap->d.peer); else if (ap) ap->started = 0;
		}
	} else if (e->t == EV_AUDIO) {
		aplay *ap = chk(dl(env, M_TM_AP, tm), K_AP);
		if (ap && ap->d.peer) {
			jbyteArray b = (*env)->NewByteArray(env, e->len);
			if (b) { (*env)->SetByteArrayRegion(env, b, 0, e->len, e->buf); dv(env, M_AP_WRITE, ap->d.peer, b); }
			exc(env);
		} else if (ap) ap->bytes += e->len;
	} else if (e->t == EV_RENDER) {
		vdisp *vd = chk(dl(env, M_TM_VD, tm), K_VD);
		if (vd && vd->d.peer) dv(env, M_VD_RR, vd->d.peer); else if (vd) vd->render_requests++;
	}
}
static void *worker(void *arg) {
	JNIEnv *env; JavaVMAttachArgs aa = { JNI_VERSION_1_6, "tidy-engine", NULL };
	struct timespec ts; long long now, next; call *c, *nx; ev *e;
	if ((*g_vm)->AttachCurrentThreadAsDaemon(g_vm, ENVPP(&env), &aa) != JNI_OK) {
		LOCK(); E.worker = 0; UNLOCK(); return NULL;
	}
	t_worker = 1;
	LOCK();
	for (;;) {
		now = now_ms(); next = 0;
		for (c = E.calls; c; c = nx) { /* timed engine actions */
			nx = c->next;
			if (!c->due) continue;
			if (c->due > now) { if (!next || c->due < next) next = c->due; continue; }
			if (c->act == ACT_ANSWER && c->i.state == ST_OUTGOING) set_state(c, ST_RUNNING);
			else if (c->act == ACT_ACCEPT && c->i.state == ST_INCOMING) set_state(c, ST_RUNNING);
			else if (c->act == ACT_REJECT && c->i.state == ST_INCOMING) set_state(c, ST_TERMINATED);
			else c->due = 0;
		}
		if ((e = E.qh)) {
			E.qh = e->next; if (!E.qh) E.qt = NULL;
			if (e->t == EV_AUDIO) E.audio_pending--;
			if (e->t == EV_RENDER) E.render_pending = 0;
			UNLOCK();
			if ((*env)->PushLocalFrame(env, 32) == 0) {
				deliver(env, e);
				(*env)->PopLocalFrame(env, NULL);
			} else exc(env);
			info_free(e->ci); free(e->buf); free(e);
			LOCK();
			continue;
		}
		if (!next) { pthread_cond_wait(&E.cv, &E.lk); continue; }
		ts.tv_sec = next / 1000; ts.tv_nsec = (next % 1000) * 1000000;
		pthread_cond_timedwait(&E.cv, &E.lk, &ts);
	}
	return NULL;
}

/* ---- sua_call_controller ---- */
FR(jlong, new_1sua_1call_1controller)(JNIEnv *env, jclass jc) { ctrl *c = malloc(sizeof *c); c->magic = K_CTRL; return P(c); }
FN(delete_1sua_1call_1controller)(JNIEnv *env, jclass jc, jlong p) {
	ctrl *c = chk(p, K_CTRL); if (c && c != &E.ctl) { c->magic = 0; free(c); } /* the built-in one stays */
}
FN(sua_1call_1controller_1set_1config) A, jlong cp, jobject cj) {
	cfg *c = chk(cp, K_CFG);
	LOCK();
	sset(&E.pip, c ? c->pip : NULL); sset(&E.sip, c ? c->sip : NULL);
	E.pport = c ? c->pport : 0; E.sport = c ? c->sport : 0;
	LOG("config proxy %s:%d stun %s:%d", E.pip, E.pport, E.sip, E.sport);
	UNLOCK();
}
FN(sua_1call_1controller_1proxy_1register) A, jlong ip, jobject ij) {
	info *in = chk(ip, K_INFO);
	if (!in) return;
	LOCK();
	sset(&E.reg_id, in->id); sset(&E.reg_addr, in->addr); E.registered = 1;
	LOG("registered %s", in->addr);
	UNLOCK();
}
FN(sua_1call_1controller_1proxy_1unregister) A, jlong ip, jobject ij) {
	info *in = chk(ip, K_INFO);
	LOCK();
	if (!in || !in->addr || !*in->addr || same_addr(in->addr, E.reg_addr)) {
		E.registered = 0; sset(&E.reg_id, NULL); sset(&E.reg_addr, NULL);
	}
	UNLOCK();
}
/* guessed semantics: answers the configured SIP proxy ip in call.remote_address */
FN(sua_1call_1controller_1proxy_1ip) A, jlong ip, jobject ij) {
	info *in = chk(ip, K_INFO);
	if (!in) return;
	LOCK(); sset(&in->addr, E.pip); UNLOCK();
}
FN(sua_1call_1controller_1start_1call) A, jlong ip, jobject ij) { start_out(ip, TY_CALL); }
FN(sua_1call_1controller_1start_1join_1conference) A, jlong ip, jobject ij) { start_out(ip, TY_CONF_CLIENT); }
FN(sua_1call_1controller_1start_1watch_1conference) A, jlong ip, jobject ij) { start_out(ip, TY_CONF_VISITOR); }
FN(sua_1call_1controller_1accept_1call) A, jlong ip, jobject ij) { call_op(ip, OP_ACCEPT); }
FN(sua_1call_1controller_1reject_1call) A, jlong ip, jobject ij) { call_op(ip, OP_REJECT); }
FN(sua_1call_1controller_1terminate_1call) A, jlong ip, jobject ij) { call_op(ip, OP_TERMINATE); }
FN(sua_1call_1controller_1pause_1call) A, jlong ip, jobject ij) { call_op(ip, OP_PAUSE); }
FN(sua_1call_1controller_1resume_1call) A, jlong ip, jobject ij) { call_op(ip, OP_RESUME); }
FN(sua_1call_1controller_1set_1call_1handle_1mode) A, jint call, jint conf, jint bcast) {
	LOCK(); E.mode[0] = call; E.mode[1] = conf; E.mode[2] = bcast; UNLOCK();
}
FN(sua_1call_1controller_1set_1quality) A, jint q) { LOCK(); E.quality = q; UNLOCK(); }
FN(sua_1call_1controller_1set_1aec_1enabled) A, jboolean on) { LOCK(); E.aec = on != 0; UNLOCK(); }
/* active: every live call, oldest first; current: the running call, else the newest
 * incoming/outgoing, else the newest paused */
FN(sua_1call_1controller_1fill_1calls) A, jlong vp, jobject vj, jint filter) {
	vec *v = vget(vp, VK_INFO); call *c, *run = NULL, *io = NULL, *pau = NULL; info **s;
	if (!v) return;
	LOCK();
	vclear(v);
	for (c = E.calls; c; c = c->next) {
		if (filter != 1) { if ((s = vpush(v))) { *s = info_new(); info_copy(*s, &c->i); } continue; }
		if (c->i.state == ST_RUNNING) run = c;
		else if (c->i.state == ST_INCOMING || c->i.state == ST_OUTGOING) io = c;
		else if (c->i.state == ST_PAUSED) pau = c;
	}
	if (filter == 1 && (c = run ? run : io ? io : pau) && (s = vpush(v))) { *s = info_new(); info_copy(*s, &c->i); }
	UNLOCK();
}
/* ---- TalkManager ---- */
FR(jlong, TalkManager_1getInstance)(JNIEnv *env, jclass jc) { jlong r; LOCK(); r = P(E.tm); UNLOCK(); return r; }
FN(TalkManager_1setInstance) A) { LOCK(); E.tm = chk(p, K_TM); UNLOCK(); }
static jlong tm_get(JNIEnv *env, jlong p, jobject self, int m) {
	tmgr *t = chk(p, K_TM);
	return use_dir(env, t ? &t->d : NULL, self) ? dl(env, m, t->d.peer) : 0; /* base has none */
}
FR(jlong, TalkManager_1get_1sua_1call_1controller) A) { return chk(p, K_TM) ? P(&E.ctl) : 0; }
FR(jlong, TalkManager_1getVideoCapture) A) { return tm_get(env, p, self, M_TM_VC); }
FR(jlong, TalkManager_1getVideoDisplay) A) { return tm_get(env, p, self, M_TM_VD); }
FR(jlong, TalkManager_1getAudioCapture) A) { return tm_get(env, p, self, M_TM_AC); }
FR(jlong, TalkManager_1getAudioPlay) A) { return tm_get(env, p, self, M_TM_AP); }
FR(jlong, TalkManager_1getSound) A) { return tm_get(env, p, self, M_TM_SND); }
FR(jlong, TalkManager_1get_1state_1change_1listener) A) { return tm_get(env, p, self, M_TM_LSN); }
FR(jint, TalkManager_1get_1sdk_1version) A) {
	tmgr *t = chk(p, K_TM);
	return use_dir(env, t ? &t->d : NULL, self) ? di(env, M_TM_SDK, t->d.peer) : 0;
}
FR(jboolean, TalkManager_1nativeHasNeon) A) {
#if defined(__ARM_NEON) || defined(__ARM_NEON__) || defined(__aarch64__)
	return JNI_TRUE;
#else
	return JNI_FALSE;
#endif
}
FR(jboolean, TalkManager_1nativeHasZrtp) A) { return JNI_FALSE; }
FN(TalkManager_1restart) A) { } /* keeps calls and registration */
FN(TalkManager_1stop) A) { LOCK(); while (E.calls) set_state(E.calls, ST_TERMINATED); UNLOCK(); }

/* ---- audio ---- */
FN(AudioCapture_1start) A) { acap *o = chk(p, K_AC); if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_AC_START, o->d.peer); else if (o) o->started = 1; }
FN(AudioCapture_1stop) A) { acap *o = chk(p, K_AC); if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_AC_STOP, o->d.peer); else if (o) o->started = 0; }
/* captured audio is looped back to the TalkManager's AudioPlay while a call runs */
FN(AudioCapture_1put_1data) A, jbyteArray data) {
	acap *o = chk(p, K_AC); jsize n; ev *e;
	if (!o || !data) return;
	n = (*env)->GetArrayLength(env, data);
	LOCK();
	o->bytes += n;
	if (E.media_on && E.audio_pending < 50 && n > 0 && (e = calloc(1, sizeof *e))) {
		e->t = EV_AUDIO; e->len = n; e->buf = malloc(n);
		(*env)->GetByteArrayRegion(env, data, 0, n, e->buf);
		E.audio_pending++; enqueue(e);
	}
	UNLOCK();
}
FN(AudioPlay_1start) A) { aplay *o = chk(p, K_AP); if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_AP_START, o->d.peer); else if (o) o->started = 1; }
FN(AudioPlay_1stop) A) { aplay *o = chk(p, K_AP); if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_AP_STOP, o->d.peer); else if (o) o->started = 0; }
FN(AudioPlay_1write) A, jbyteArray data) {
	aplay *o = chk(p, K_AP);
	if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_AP_WRITE, o->d.peer, data);
	else if (o && data) o->bytes += (*env)->GetArrayLength(env, data);
}

/* ---- video ---- */
FN(VideoDisplay_1request_1render) A) {
	vdisp *o = chk(p, K_VD);
	if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_VD_RR, o->d.peer); else if (o) o->render_requests++;
}
FN(VideoDisplay_1render) A) { vdisp *o = chk(p, K_VD); if (o) o->renders++; }
FN(VideoDisplay_1change_1size) A, jint w, jint h) { vdisp *o = chk(p, K_VD); if (o) { o->w = w; o->h = h; } }
/* a frame came in: ask the TalkManager's VideoDisplay to render (coalesced) */
FN(VideoCapture_1put_1data) A, jbyteArray data) {
	vcap *o = chk(p, K_VC); ev *e;
	if (!o) return;
	LOCK();
	o->frames++;
	if (!E.render_pending && (e = calloc(1, sizeof *e))) { e->t = EV_RENDER; E.render_pending = 1; enqueue(e); }
	UNLOCK();
}
static void vc_start(JNIEnv *env, vcap *o, jobject self, int c, int w, int h, int fps, int rot) {
	if (use_dir(env, &o->d, self)) { dv(env, M_VC_START, o->d.peer, c, w, h, fps, rot); return; }
	o->cur_cam = c; o->w = w; o->h = h; o->fps = fps; o->rot = rot;
}
static void vc_stop(JNIEnv *env, vcap *o, jobject self, int c) {
	if (use_dir(env, &o->d, self)) dv(env, M_VC_STOP, o->d.peer, c);
	else if (o->cur_cam == c) o->cur_cam = -1;
}
static void vc_select(JNIEnv *env, vcap *o, jobject self, int c, int w, int h, jlong vp) {
	vec *v = vget(vp, VK_INT); jint *s;
	if (use_dir(env, &o->d, self)) { dv(env, M_VC_SEL, o->d.peer, c, w, h, vp); return; }
	if (v && (s = vpush(v))) *s = w; /* base: the requested size is available */
	if (v && (s = vpush(v))) *s = h;
}
static void vc_detect(JNIEnv *env, vcap *o, jobject self, jlong vp) {
	if (use_dir(env, &o->d, self)) dv(env, M_VC_DET, o->d.peer, vp); /* base knows no cameras */
}
FN(VideoCapture_1start_1recording) A, jint c, jint w, jint h, jint fps, jint rot) { vcap *o = chk(p, K_VC); if (o) vc_start(env, o, self, c, w, h, fps, rot); }
FN(VideoCapture_1stop_1recording) A, jint c) { vcap *o = chk(p, K_VC); if (o) vc_stop(env, o, self, c); }
FN(VideoCapture_1auto_1focus) A, jint c) {
	vcap *o = chk(p, K_VC);
	if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_VC_AF, o->d.peer, c); else if (o) o->focus++;
}
FN(VideoCapture_1select_1resolution) A, jint c, jint w, jint h, jlong vp, jobject vj) { vcap *o = chk(p, K_VC); if (o) vc_select(env, o, self, c, w, h, vp); }
FN(VideoCapture_1set_1preview_1display_1surface) A, jint c, jint s) {
	vcap *o = chk(p, K_VC);
	if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_VC_SURF, o->d.peer, c, s);
	else if (o) { o->surf_cam = c; o->surf = s; }
}
FN(VideoCapture_1detect_1cameras) A, jlong vp, jobject vj) { vcap *o = chk(p, K_VC); if (o) vc_detect(env, o, self, vp); }
/* detect the cameras, stop the one recording (else the one of the other facing), then
 * start recording on the first camera facing the asked way; runs on the caller's thread */
FN(VideoCapture_1change_1camera) A, jboolean front) {
	vcap *o = chk(p, K_VC); vec *cams, *res; cam *to = NULL, *from = NULL, *c; size_t i; int w, h;
	if (!o || !(cams = vnew(env, VK_CAM, 0))) return;
	res = vnew(env, VK_INT, 0);
	vc_detect(env, o, NULL, P(cams));
	for (i = 0; i < cams->n; i++) {
		c = ((cam **)cams->a)[i];
		if (!to && c->front == (front != 0)) to = c;
		if (!from && c->front != (front != 0)) from = c;
	}
	o->front = front != 0;
	if (to && !(*env)->ExceptionCheck(env)) {
		if (o->cur_cam >= 0 || from) vc_stop(env, o, NULL, o->cur_cam >= 0 ? o->cur_cam : from->id);
		w = o->w; h = o->h;
		if (!(*env)->ExceptionCheck(env) && res) {
			vc_select(env, o, NULL, to->id, w, h, P(res));
			if (res->n >= 2) { w = ((jint *)res->a)[0]; h = ((jint *)res->a)[1]; }
		}
		if (!(*env)->ExceptionCheck(env)) {
			vc_start(env, o, NULL, to->id, w, h, o->fps, to->orient);
			o->cur_cam = to->id; o->w = w; o->h = h; o->rot = to->orient;
		}
	}
	LOG("change_camera front=%d: %zu cameras, to %d", front, cams->n, to ? to->id : -1);
	vclear(cams); free(cams->a); free(cams);
	if (res) { free(res->a); free(res); }
}

/* ---- Sound: plain bookkeeping ---- */
#define SOUND snd *o = chk(p, K_SND); int dir = use_dir(env, o ? &o->d : NULL, self); if (!o) return
FN(Sound_1setDeviceFavoriteSampleRate) A, jint r) { snd *o = chk(p, K_SND); if (o) o->rate = r; }
FN(Sound_1setDeviceFavoriteBufferSize) A, jint b) { snd *o = chk(p, K_SND); if (o) o->bufsize = b; }
FN(Sound_1addSoundDeviceDescription) A, jstring man, jstring model, jstring plat, jint flags, jint delay, jint rate) {
	snd *o = chk(p, K_SND); sdev *d, **pp; char *a, *b, *c;
	if (!o) return;
	a = jstr(env, man); b = jstr(env, model); c = jstr(env, plat);
	d = calloc(1, sizeof *d);
	d->desc = malloc(strlen(a ? a : "") + strlen(b ? b : "") + strlen(c ? c : "") + 3);
	sprintf(d->desc, "%s/%s/%s", a ? a : "", b ? b : "", c ? c : "");
	d->flags = flags; d->delay = delay; d->rate = rate;
	for (pp = &o->devs; *pp; pp = &(*pp)->next) ;
	*pp = d;
	free(a); free(b); free(c);
}
FR(jint, Sound_1get_1MinBufferSize) A, jint rate, jint ch, jint fmt) {
	snd *o = chk(p, K_SND);
	if (use_dir(env, o ? &o->d : NULL, self)) return di(env, M_SND_MIN, o->d.peer, rate, ch, fmt);
	if (o && o->bufsize > 0) return o->bufsize;
	return (rate > 0 ? rate : 44100) / 50 * 2; /* 20 ms of 16-bit mono */
}
FR(jint, Sound_1get_1NativeOutputSampleRate) A, jint x) {
	snd *o = chk(p, K_SND);
	if (use_dir(env, o ? &o->d : NULL, self)) return di(env, M_SND_RATE, o->d.peer, x);
	return o && o->rate > 0 ? o->rate : 44100;
}
FR(jint, Sound_1get_1AudioSessionId) A) {
	snd *o = chk(p, K_SND);
	return use_dir(env, o ? &o->d : NULL, self) ? di(env, M_SND_SESS, o->d.peer) : 0;
}
FN(Sound_1routeAudioToSpeaker) A) { SOUND; if (dir) dv(env, M_SND_SPK, o->d.peer); else o->speaker = 1; }
FN(Sound_1a2) A, jstring name) { snd *o = chk(p, K_SND); if (o) { free(o->name); o->name = jstr(env, name); } }
FN(Sound_1a) A, jstring name) { SOUND; if (dir) dv(env, M_SND_A, o->d.peer, name); else { free(o->name); o->name = jstr(env, name); } }
/* b: list the described sound devices (index, "manufacturer/model/platform") */
FN(Sound_1b2) A, jlong ip, jobject ij, jlong sp, jobject sj) {
	snd *o = chk(p, K_SND); vec *ids = vget(ip, VK_INT), *names = vget(sp, VK_STR); sdev *d; int i = 0; jint *s; char **t;
	if (!o) return;
	for (d = o->devs; d; d = d->next, i++) {
		if (ids && (s = vpush(ids))) *s = i;
		if (names && (t = vpush(names))) *t = strdup(d->desc);
	}
}
FN(Sound_1b) A, jlong ip, jobject ij, jlong sp, jobject sj) {
	SOUND; if (dir) dv(env, M_SND_B, o->d.peer, ip, sp); else Java_cn_x8p_tidy_tidyJNI_Sound_1b2(env, jc, p, self, ip, ij, sp, sj);
}
/* c: select a device by name (the ids are not kept) */
FN(Sound_1c2) A, jintArray ids, jstring name) { snd *o = chk(p, K_SND); if (o) { free(o->name); o->name = jstr(env, name); } }
FN(Sound_1c) A, jlong ip, jobject ij, jstring name) { SOUND; if (dir) dv(env, M_SND_C, o->d.peer, ip, name); else { free(o->name); o->name = jstr(env, name); } }
FR(jboolean, Sound_1d2) A, jboolean on) { snd *o = chk(p, K_SND); int old = o ? o->d2 : 0; if (o) o->d2 = on != 0; return old != 0; }
FN(Sound_1pi) A, jbyteArray b) { SOUND; if (dir) dv(env, M_SND_PI, o->d.peer, b); else if (b) o->bytes += (*env)->GetArrayLength(env, b); }
FN(Sound_1c3) A, jbyteArray b) { SOUND; if (dir) dv(env, M_SND_C3, o->d.peer, b); else if (b) o->bytes += (*env)->GetArrayLength(env, b); }

/* ---- sua_call_state_change_listener (base implementation ignores the event) ---- */
FN(sua_1call_1state_1change_1listener_1on_1state_1changed) A, jlong ip, jobject ij) {
	lsn *o = chk(p, K_LSN);
	if (use_dir(env, o ? &o->d : NULL, self)) dv(env, M_LSN_ON, o->d.peer, ip); else if (o) o->events++;
}
FN(sua_1call_1state_1change_1listener_1on_1state_1changedSwigExplicitsua_1call_1state_1change_1listener) A, jlong ip, jobject ij) {
	lsn *o = chk(p, K_LSN); if (o) o->events++;
}

/* ---- module ---- */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
	g_vm = vm; pthread_once(&g_once, engine_init);
	return JNI_VERSION_1_6;
}
FN(swig_1module_1init)(JNIEnv *env, jclass jc) {
	int i; char name[96];
	pthread_once(&g_once, engine_init);
	if (!g_vm) (*env)->GetJavaVM(env, &g_vm);
	if (!g_cls) g_cls = (*env)->NewGlobalRef(env, jc);
	for (i = 0; i < M_COUNT; i++) {
		snprintf(name, sizeof name, "SwigDirector_%s", g_mdef[i][0]);
		g_mid[i] = (*env)->GetStaticMethodID(env, g_cls, name, g_mdef[i][1]);
		if (!g_mid[i]) { (*env)->ExceptionClear(env); fprintf(stderr, "tidy-stub: missing %s%s\n", name, g_mdef[i][1]); }
	}
}
