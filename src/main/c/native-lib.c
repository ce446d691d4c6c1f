/*
 * native-lib: the watercolour simulation behind MySurfaceView.
 *
 * A kernel is a w*h grid. Each cell holds a velocity (u, v) in cells per step, a water mass m and
 * wet pigment as premultiplied colour (pr, pg, pb) with coverage q in 0..1. Two RGBA images of
 * w*h pixels (premultiplied, byte for byte like an ARGB_8888 bitmap buffer) belong to it:
 * slot 0 is the dry picture, slot 1 the shown picture (slot 0 with the wet paint on top).
 *
 * MouseDraw lays a soft round segment from the previous point to the new one: water up to
 * init_mass, pigment of the setColor colour, and pulls the velocity towards the finger's speed.
 * step() then works on the wet bounding box only:
 *   1. velocity: kept by RHO (inertia; 1 - RHO is paper friction), smoothed by TAU (viscosity),
 *      plus the vector field function times vector_field_influence where the paper is wet;
 *   2. diffusion: water relaxes towards its 4 neighbours at rate TAU (capillary spreading, also
 *      into dry paper); pigment follows at rate TAU*PSI, only between wet cells (PSI = pigment
 *      mobility, so pigment stops at the wet edge);
 *   3. semi-Lagrangian advection of water and pigment along the velocity (stable at any speed);
 *   4. drying: m *= 1 - drying_rate; a cell whose water falls below DRY settles its pigment into
 *      slot 0 and is cleared;
 *   5. slot 1 = slot 0 with the wet pigment composited on top.
 * Colour combination (cc_fun, blend weight cc_strength times the coverage underneath) decides how
 * new paint combines with the paint under it, both when depositing on wet paint and when wet paint
 * lies on (and dries into) the dry picture:
 *   0 mix (plain "over" mixing), 1 multiply (subtractive), 2 hue shift (rotates the hue of the new
 *   paint by up to 90 degrees), 3 screen (lightening). Other indices act as 0.
 * Vector field functions (vf_fun), accelerations in cells/step^2 at influence 1:
 *   0 none, 1 vortex around the centre, 2 noise-like smooth flow that drifts over time,
 *   3 radial outwards from the centre, 4 gravity (downwards). Other indices act as 0.
 * Properties (setProperty; unknown names are ignored) and defaults: see prop_names/prop_defaults.
 * brush_radius is in millimetres; createKernel's scale is grid cells per inch.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAXV 4.0f    /* speed limit in cells per step */
#define MARGIN 6     /* MAXV + 2: how far one step can move paint out of the wet box */
#define DRY 0.02f    /* water mass under which a cell counts as dry */
#define STEP_MS 16.0f /* assumed time of one step, to turn finger speed into cells per step */

enum { PSI, RHO, TAU, MOUSE_VEL, VF_INF, CC_STRENGTH, HARDNESS, INIT_MASS, DRYING, USE_MASS,
       BRUSH_RADIUS, NPROPS };
static const char *prop_names[NPROPS] = { "PSI", "RHO", "TAU", "mouse_vel_influence",
    "vector_field_influence", "cc_strength", "stroke_hardness", "init_mass", "drying_rate",
    "draw_using_mass", "brush_radius" };
static const float prop_defaults[NPROPS] = { 0.5f, 0.9f, 0.5f, 0.5f, 1.0f, 0.5f, 0.5f, 1.0f,
    0.01f, 0.0f, 2.0f };

typedef struct {
    int w, h, vf, cc, has_prev, bx0, by0, bx1, by1; /* wet box, empty when bx1 < bx0 */
    float scale, prop[NPROPS], col[4]; /* colour: straight, in the images' byte order (see R_BYTE), 0..1 */
    float prev_x, prev_y;
    long long prev_t, steps;
    float *u, *v, *m, *q, *pr, *pg, *pb; /* fields */
    float *t[7];                          /* scratch copies of the fields, same order */
    uint8_t *img[2];
} Kernel;

static float clampf(float x, float lo, float hi) { return x < lo ? lo : x > hi ? hi : x; }
static float minf(float a, float b) { return a < b ? a : b; }
static int mini(int a, int b) { return a < b ? a : b; }
static int maxi(int a, int b) { return a > b ? a : b; }

/* Combines new colour c (straight rgb) with colour d underneath, at weight t in 0..1. */
static void combine(int cc, const float *d, float *c, float t) {
    if (t <= 0) return;
    if (cc == 2) {
        float a = t * 1.5707964f, cs = cosf(a), k = (1 - cs) / 3, s3 = sinf(a) * 0.57735027f;
        float r = c[0], g = c[1], b = c[2];
        c[0] = clampf((cs + k) * r + (k - s3) * g + (k + s3) * b, 0, 1);
        c[1] = clampf((k + s3) * r + (cs + k) * g + (k - s3) * b, 0, 1);
        c[2] = clampf((k - s3) * r + (k + s3) * g + (cs + k) * b, 0, 1);
        return;
    }
    for (int i = 0; i < 3; i++) {
        float f = cc == 1 ? d[i] * c[i] : cc == 3 ? 1 - (1 - d[i]) * (1 - c[i]) : c[i];
        c[i] += t * (f - c[i]);
    }
}

/* Writes into out the premultiplied pixel src with wet pigment (coverage q, premultiplied p). */
static void composite(const Kernel *k, const uint8_t *src, float q, const float *p, uint8_t *out) {
    if (q <= 0) { memcpy(out, src, 4); return; }
    float A = src[3] / 255.f, iq = 1 / q, c[3] = { p[0] * iq, p[1] * iq, p[2] * iq };
    if (A > 0 && k->cc > 0 && k->cc < 4) {
        float iA = 1 / (255 * A), d[3] = { src[0] * iA, src[1] * iA, src[2] * iA };
        combine(k->cc, d, c, k->prop[CC_STRENGTH] * A);
    }
    for (int i = 0; i < 3; i++) out[i] = (uint8_t)(clampf(q * c[i] + src[i] / 255.f * (1 - q), 0, 1) * 255 + 0.5f);
    out[3] = (uint8_t)(clampf(q + A * (1 - q), 0, 1) * 255 + 0.5f);
}

static void grow_box(Kernel *k, int x0, int y0, int x1, int y1) {
    if (k->bx1 < k->bx0) { k->bx0 = x0; k->by0 = y0; k->bx1 = x1; k->by1 = y1; return; }
    k->bx0 = mini(k->bx0, x0); k->by0 = mini(k->by0, y0);
    k->bx1 = maxi(k->bx1, x1); k->by1 = maxi(k->by1, y1);
}

static Kernel *kernel_new(int w, int h, float scale) {
    Kernel *k = calloc(1, sizeof(Kernel));
    size_t n = (size_t)w * h;
    k->w = w; k->h = h; k->scale = scale; k->bx0 = 0; k->bx1 = -1;
    memcpy(k->prop, prop_defaults, sizeof prop_defaults);
    k->col[3] = 1;
    float **f[7] = { &k->u, &k->v, &k->m, &k->q, &k->pr, &k->pg, &k->pb };
    for (int i = 0; i < 7; i++) { *f[i] = calloc(n, sizeof(float)); k->t[i] = calloc(n, sizeof(float)); }
    k->img[0] = calloc(n, 4); k->img[1] = calloc(n, 4);
    return k;
}

static void kernel_free(Kernel *k) {
    float *f[7] = { k->u, k->v, k->m, k->q, k->pr, k->pg, k->pb };
    for (int i = 0; i < 7; i++) { free(f[i]); free(k->t[i]); }
    free(k->img[0]); free(k->img[1]); free(k);
}

static void set_property(Kernel *k, const char *name, float value) {
    if (!strcmp(name, "vf_fun")) k->vf = (int)value;
    else if (!strcmp(name, "cc_fun")) k->cc = (int)value;
    else for (int i = 0; i < NPROPS; i++) if (!strcmp(name, prop_names[i])) k->prop[i] = value;
}

/* Byte of red in a bitmap pixel: R,G,B,A on Android; B,G,R,A under the host's Skia (Robolectric). */
#ifdef __ANDROID__
#define R_BYTE 0
#else
#define R_BYTE 2
#endif

static void set_color(Kernel *k, int argb) {
    k->col[R_BYTE] = ((argb >> 16) & 255) / 255.f; k->col[1] = ((argb >> 8) & 255) / 255.f;
    k->col[2 - R_BYTE] = (argb & 255) / 255.f;     k->col[3] = ((unsigned)argb >> 24) / 255.f;
}

/* Paints the segment (x0,y0)-(x1,y1); cap0 = 0 skips the round start cap already painted. */
static void deposit(Kernel *k, float x0, float y0, float x1, float y1, int cap0, float vx, float vy) {
    float R = fmaxf(k->prop[BRUSH_RADIUS] * k->scale / 25.4f, 1.0f);
    float hard = clampf(k->prop[HARDNESS], 0, 0.999f), dx = x1 - x0, dy = y1 - y0, len2 = dx * dx + dy * dy;
    float mv = k->prop[MOUSE_VEL], mass = k->prop[INIT_MASS];
    int X0 = maxi((int)floorf(minf(x0, x1) - R), 0), X1 = mini((int)ceilf(fmaxf(x0, x1) + R), k->w - 1);
    int Y0 = maxi((int)floorf(minf(y0, y1) - R), 0), Y1 = mini((int)ceilf(fmaxf(y0, y1) + R), k->h - 1);
    if (X1 < X0 || Y1 < Y0) return;
    for (int y = Y0; y <= Y1; y++)
        for (int x = X0; x <= X1; x++) {
            float t = len2 > 0 ? ((x - x0) * dx + (y - y0) * dy) / len2 : 0;
            if (t <= 0 && !cap0) continue;
            t = clampf(t, 0, 1);
            float ex = x - x0 - t * dx, ey = y - y0 - t * dy, r = sqrtf(ex * ex + ey * ey) / R;
            if (r >= 1) continue;
            float s = r <= hard ? 0 : (r - hard) / (1 - hard), wgt = 1 - s * s * (3 - 2 * s);
            size_t i = (size_t)y * k->w + x;
            k->m[i] = fmaxf(k->m[i], mass * wgt);
            float a = wgt * k->col[3] * (k->prop[USE_MASS] != 0 ? minf(k->m[i], 1) : 1);
            float c[3] = { k->col[0], k->col[1], k->col[2] }, q = k->q[i];
            if (q > 0) {
                float d[3] = { k->pr[i] / q, k->pg[i] / q, k->pb[i] / q };
                combine(k->cc, d, c, k->prop[CC_STRENGTH] * q);
            }
            k->pr[i] = a * c[0] + k->pr[i] * (1 - a); k->pg[i] = a * c[1] + k->pg[i] * (1 - a);
            k->pb[i] = a * c[2] + k->pb[i] * (1 - a); k->q[i] = a + q * (1 - a);
            float b = clampf(mv * wgt, 0, 1);
            k->u[i] += b * (vx - k->u[i]); k->v[i] += b * (vy - k->v[i]);
        }
    grow_box(k, X0, Y0, X1, Y1);
}

static void mouse_draw(Kernel *k, int kx, int ky, long long ms, int last) {
    float vx = 0, vy = 0;
    if (k->has_prev) {
        float dt = ms > k->prev_t ? (float)(ms - k->prev_t) : STEP_MS;
        vx = clampf((kx - k->prev_x) / dt * STEP_MS, -MAXV, MAXV);
        vy = clampf((ky - k->prev_y) / dt * STEP_MS, -MAXV, MAXV);
        deposit(k, k->prev_x, k->prev_y, kx, ky, 0, vx, vy);
    } else deposit(k, kx, ky, kx, ky, 1, 0, 0);
    k->has_prev = !last; k->prev_x = kx; k->prev_y = ky; k->prev_t = ms;
}

/* Vector field function vf at (x, y): acceleration in cells/step^2. */
static void vector_field(const Kernel *k, int x, int y, float *fx, float *fy) {
    float cx = x - k->w * 0.5f, cy = y - k->h * 0.5f, r = sqrtf(cx * cx + cy * cy) + 1;
    float f = 6.2831853f / fmaxf(minf(k->w, k->h) * 0.25f, 1), t = k->steps * 0.01f, a;
    switch (k->vf) {
    case 1: *fx = -cy / r * 0.2f; *fy = cx / r * 0.2f; break;
    case 2: a = 3 * (sinf(f * x + 0.7f * sinf(f * 0.6f * y + t)) + cosf(f * 0.8f * y + 0.6f * sinf(f * 0.5f * x - t)));
            *fx = cosf(a) * 0.2f; *fy = sinf(a) * 0.2f; break;
    case 3: *fx = cx / r * 0.2f; *fy = cy / r * 0.2f; break;
    case 4: *fx = 0; *fy = 0.2f; break;
    default: *fx = *fy = 0;
    }
}

/* Bilinear sample of the scratch fields 2..6 at (x, y), clamped to the grid, into F[2..6][i]. */
static void advect(const Kernel *k, float **F, size_t i, float x, float y) {
    int w = k->w, x0 = (int)clampf(x, 0, w - 1.001f), y0 = (int)clampf(y, 0, k->h - 1.001f);
    float sx = clampf(x - x0, 0, 1), sy = clampf(y - y0, 0, 1);
    size_t a = (size_t)y0 * w + x0, b = a + (w > 1), c = a + (k->h > 1) * w, d = c + (w > 1);
    float wa = (1 - sx) * (1 - sy), wb = sx * (1 - sy), wc = (1 - sx) * sy, wd = sx * sy;
    for (int f = 2; f < 7; f++) { const float *t = k->t[f]; F[f][i] = t[a] * wa + t[b] * wb + t[c] * wc + t[d] * wd; }
}

static int step(Kernel *k) {
    if (k->bx1 < k->bx0) return 0;
    int w = k->w, X0 = maxi(k->bx0 - MARGIN, 0), X1 = mini(k->bx1 + MARGIN, w - 1);
    int Y0 = maxi(k->by0 - MARGIN, 0), Y1 = mini(k->by1 + MARGIN, k->h - 1);
    float rho = k->prop[RHO], tau = clampf(k->prop[TAU], 0, 1), vfi = k->prop[VF_INF];
    float cw = 0.25f * tau, cp = cw * clampf(k->prop[PSI], 0, 1), keep = 1 - clampf(k->prop[DRYING], 0, 1);
    float *F[7] = { k->u, k->v, k->m, k->q, k->pr, k->pg, k->pb };
    /* 1.-2. new velocity and diffused water and pigment into scratch */
    for (int y = Y0; y <= Y1; y++)
        for (int x = X0; x <= X1; x++) {
            size_t i = (size_t)y * w + x, nb[4] = { x > 0 ? i - 1 : i, x < w - 1 ? i + 1 : i,
                                                     y > 0 ? i - w : i, y < k->h - 1 ? i + w : i };
            float wi = minf(k->m[i], 1), dm = 0, dp[4] = { 0, 0, 0, 0 }, fx, fy;
            if (wi <= 0) { /* dry: no velocity; water or pigment may only arrive by diffusion */
                k->t[0][i] = k->t[1][i] = 0;
                if (k->m[nb[0]] + k->m[nb[1]] + k->m[nb[2]] + k->m[nb[3]] == 0) {
                    for (int c = 2; c < 7; c++) k->t[c][i] = F[c][i];
                    continue;
                }
            } else {
                vector_field(k, x, y, &fx, &fy);
                for (int c = 0; c < 2; c++) {
                    float *f = F[c], val = f[i] + cw * (f[nb[0]] + f[nb[1]] + f[nb[2]] + f[nb[3]] - 4 * f[i]);
                    k->t[c][i] = clampf(rho * val + vfi * wi * (c ? fy : fx), -MAXV, MAXV);
                }
            }
            for (int j = 0; j < 4; j++) {
                float g = cp * minf(wi, minf(k->m[nb[j]], 1));
                dm += k->m[nb[j]] - k->m[i];
                for (int c = 0; c < 4; c++) dp[c] += g * (F[3 + c][nb[j]] - F[3 + c][i]);
            }
            k->t[2][i] = k->m[i] + cw * dm;
            for (int c = 0; c < 4; c++) k->t[3 + c][i] = F[3 + c][i] + dp[c];
        }
    /* 3.-5. advection from scratch, drying, shown image, new wet box */
    int nx0 = w, ny0 = k->h, nx1 = -1, ny1 = -1;
    for (int y = Y0; y <= Y1; y++)
        for (int x = X0; x <= X1; x++) {
            size_t i = (size_t)y * w + x;
            float u = F[0][i] = k->t[0][i], v = F[1][i] = k->t[1][i];
            if (u == 0 && v == 0) {
                if (k->t[2][i] == 0 && k->t[3][i] == 0) { /* dry and bare */
                    for (int c = 2; c < 7; c++) F[c][i] = 0;
                    memcpy(k->img[1] + 4 * i, k->img[0] + 4 * i, 4);
                    continue;
                }
                for (int c = 2; c < 7; c++) F[c][i] = k->t[c][i];
            } else advect(k, F, i, x - u, y - v);
            k->m[i] *= keep;
            float q = clampf(k->q[i], 0, 1), p[3];
            for (int c = 0; c < 3; c++) p[c] = F[4 + c][i] = clampf(F[4 + c][i], 0, q);
            k->q[i] = q;
            if (k->m[i] < DRY) {
                if (q > 0) composite(k, k->img[0] + 4 * i, q, p, k->img[0] + 4 * i);
                for (int c = 0; c < 7; c++) F[c][i] = 0;
                memcpy(k->img[1] + 4 * i, k->img[0] + 4 * i, 4);
                continue;
            }
            composite(k, k->img[0] + 4 * i, q, p, k->img[1] + 4 * i);
            nx0 = mini(nx0, x); ny0 = mini(ny0, y); nx1 = maxi(nx1, x); ny1 = maxi(ny1, y);
        }
    k->bx0 = nx0; k->by0 = ny0; k->bx1 = nx1; k->by1 = ny1;
    k->steps++;
    return 1;
}

/* Box blur of the water mass with the given radius (cells), iters times, over the wet box. */
static void smooth_mass(Kernel *k, float radius, float iters) {
    int r = (int)(radius + 0.5f), n = (int)(iters + 0.5f), w = k->w, h = k->h;
    if (r < 1 || n < 1 || k->bx1 < k->bx0) return;
    float *t = k->t[2];
    for (int it = 0; it < n; it++) {
        grow_box(k, maxi(k->bx0 - r, 0), maxi(k->by0 - r, 0), mini(k->bx1 + r, w - 1), mini(k->by1 + r, h - 1));
        for (int pass = 0; pass < 2; pass++) /* horizontal m -> t, then vertical t -> m */
            for (int y = k->by0; y <= k->by1; y++)
                for (int x = k->bx0; x <= k->bx1; x++) {
                    int a = pass ? maxi(y - r, 0) : maxi(x - r, 0), b = pass ? mini(y + r, h - 1) : mini(x + r, w - 1);
                    float s = 0;
                    for (int j = a; j <= b; j++) /* outside the box the mass is 0 */
                        s += !pass ? k->m[(size_t)y * w + j] : j >= k->by0 && j <= k->by1 ? t[(size_t)j * w + x] : 0;
                    (pass ? k->m : t)[(size_t)y * w + x] = s / (b - a + 1);
                }
    }
}

/* JNI wrappers: thin calls on the kernel at address a; address 0 (no kernel yet) is ignored. */
#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_fenlelix_waterpaint_MySurfaceView_##name
#define K ((Kernel *)(intptr_t)a)

JNI(jlong, createKernel)(JNIEnv *e, jobject o, jint w, jint h, jfloat scale) { return (jlong)(intptr_t)kernel_new(w, h, scale); }
JNI(jint, deleteKernel)(JNIEnv *e, jobject o, jlong a) { if (a) kernel_free(K); return 0; }
JNI(jint, step)(JNIEnv *e, jobject o, jlong a) { return a ? step(K) : 0; }
JNI(void, smoothMass)(JNIEnv *e, jobject o, jlong a, jfloat radius, jfloat iters) { if (a) smooth_mass(K, radius, iters); }
JNI(void, setVFFunction)(JNIEnv *e, jobject o, jlong a, jint i) { if (a) K->vf = i; }
JNI(void, setCCFunction)(JNIEnv *e, jobject o, jlong a, jint i) { if (a) K->cc = i; }
JNI(void, setColor)(JNIEnv *e, jobject o, jlong a, jint argb) { if (a) set_color(K, argb); }
JNI(void, setProperty)(JNIEnv *e, jobject o, jlong a, jstring name, jfloat value) {
    if (!a) return;
    const char *s = (*e)->GetStringUTFChars(e, name, NULL);
    set_property(K, s, value);
    (*e)->ReleaseStringUTFChars(e, name, s);
}
JNI(void, MouseDraw)(JNIEnv *e, jobject o, jlong a, jint kx, jint ky, jlong meta, jboolean last) { if (a) mouse_draw(K, kx, ky, meta, last); }
JNI(jlong, GetImageAddress)(JNIEnv *e, jobject o, jlong a, jboolean second) { return a ? (jlong)(intptr_t)K->img[second ? 1 : 0] : 0; }
JNI(void, clearPath)(JNIEnv *e, jobject o, jlong a) { if (a) K->has_prev = 0; }
/* Stills the fluid and drops the wet paint with it: it is called after the images were (re)loaded, which then hold
 * the whole picture (an undo, a cleared canvas, or the shown picture itself after a tool change). */
JNI(void, resetVectorField)(JNIEnv *e, jobject o, jlong a) {
    if (!a) return;
    size_t n = (size_t)K->w * K->h;
    float *f[7] = { K->u, K->v, K->m, K->q, K->pr, K->pg, K->pb };
    for (int i = 0; i < 7; i++) memset(f[i], 0, n * sizeof(float));
    K->bx0 = 0; K->bx1 = -1;
}
