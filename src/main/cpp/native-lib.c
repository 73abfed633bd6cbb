/*
 * native-lib: the sleep and oxygen-drop analysis behind MainActivity.testJNI.
 *
 * Input: a recording's 5-byte records (SpO2 %, HR low, HR high, movement, step), one char per
 * byte, sign-extended, so every value is masked with 0xFF. SpO2 0xFF marks an invalid record.
 * The first argument is the number of seconds between records (the app passes 2).
 *
 * Rules:
 * - Baseline of a record: the mean of the valid SpO2 values of the 120 s before it. A record with
 *   no valid value before it has no baseline.
 * - A desaturation event of n points (n = 2, 3, 4) starts at a valid record whose SpO2 is at
 *   least n below its baseline; that baseline holds for the whole event, which lasts while the
 *   records stay valid and at least n below it. It counts when it lasts 10 s or more.
 * - Sleep: the records are cut into 30 s epochs; an epoch is still when no movement value in it
 *   is above 2, and asleep when it and its neighbours are still. Sleep time is the asleep
 *   records' duration in seconds.
 * - Index: counted events per hour of sleep (0 without sleep). Durations are in seconds: total,
 *   longest and mean of the counted events.
 * - Status arrays hold one byte per record: 1 when the record is asleep, or inside a counted event
 *   of that threshold; else 0.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define INVALID_SPO2 0xFF
#define BASELINE_SECONDS 120
#define MIN_EVENT_SECONDS 10
#define EPOCH_SECONDS 30
#define STILL_MOVEMENT 2

typedef struct {
    int drops, total, longest, mean;
    float index;
} Odi;

static void find_events(const int *spo2, const double *base, int n, int interval, int points,
                        int sleep_seconds, unsigned char *status, Odi *out) {
    int i = 0;
    memset(out, 0, sizeof(*out));
    while (i < n) {
        if (spo2[i] == INVALID_SPO2 || base[i] < 0 || spo2[i] > base[i] - points) {
            i++;
            continue;
        }
        double b = base[i];
        int j = i;
        while (j < n && spo2[j] != INVALID_SPO2 && spo2[j] <= b - points) {
            j++;
        }
        int seconds = (j - i) * interval;
        if (seconds >= MIN_EVENT_SECONDS) {
            out->drops++;
            out->total += seconds;
            if (seconds > out->longest) {
                out->longest = seconds;
            }
            memset(status + i, 1, (size_t) (j - i));
        }
        i = j;
    }
    if (out->drops > 0) {
        out->mean = out->total / out->drops;
    }
    if (sleep_seconds > 0) {
        out->index = out->drops * 3600.0f / sleep_seconds;
    }
}

static int find_sleep(const int *movement, int n, int interval, unsigned char *status) {
    int per_epoch = EPOCH_SECONDS / interval > 0 ? EPOCH_SECONDS / interval : 1;
    int epochs = (n + per_epoch - 1) / per_epoch;
    unsigned char *still = calloc((size_t) epochs + 1, 1);
    int asleep = 0;
    for (int e = 0; e < epochs; e++) {
        still[e] = 1;
        for (int i = e * per_epoch; i < n && i < (e + 1) * per_epoch; i++) {
            if (movement[i] > STILL_MOVEMENT) {
                still[e] = 0;
            }
        }
    }
    for (int e = 0; e < epochs; e++) {
        int sleeping = still[e] && (e == 0 || still[e - 1]) && (e == epochs - 1 || still[e + 1]);
        for (int i = e * per_epoch; i < n && i < (e + 1) * per_epoch; i++) {
            status[i] = (unsigned char) sleeping;
            asleep += sleeping;
        }
    }
    free(still);
    return asleep * interval;
}

static jbyteArray to_java(JNIEnv *env, const unsigned char *bytes, int n) {
    jbyteArray array = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, array, 0, n, (const jbyte *) bytes);
    return array;
}

JNIEXPORT jobject JNICALL
Java_com_evvelor_ncio2_activity_MainActivity_testJNI(JNIEnv *env, jobject thiz, jint interval,
                                                     jcharArray ppgData, jint length) {
    int n = length;
    jsize chars = (*env)->GetArrayLength(env, ppgData);
    if (n < 0 || n * 5 > chars) {
        n = chars / 5;
    }
    if (interval <= 0) {
        interval = 2;
    }
    jchar *data = malloc(sizeof(jchar) * ((size_t) n * 5 + 1));
    (*env)->GetCharArrayRegion(env, ppgData, 0, n * 5, data);

    int *spo2 = malloc(sizeof(int) * ((size_t) n + 1));
    int *movement = malloc(sizeof(int) * ((size_t) n + 1));
    double *base = malloc(sizeof(double) * ((size_t) n + 1));
    for (int i = 0; i < n; i++) {
        spo2[i] = data[i * 5] & 0xFF;
        movement[i] = data[i * 5 + 3] & 0xFF;
    }

    int window = BASELINE_SECONDS / interval > 0 ? BASELINE_SECONDS / interval : 1;
    double sum = 0;
    int count = 0;
    for (int i = 0; i < n; i++) {
        base[i] = count > 0 ? sum / count : -1;
        if (spo2[i] != INVALID_SPO2) {
            sum += spo2[i];
            count++;
        }
        if (i - window >= 0 && spo2[i - window] != INVALID_SPO2) {
            sum -= spo2[i - window];
            count--;
        }
    }

    unsigned char *status[4];
    for (int k = 0; k < 4; k++) {
        status[k] = calloc((size_t) n + 1, 1);
    }
    int sleep_seconds = find_sleep(movement, n, interval, status[0]);
    Odi odi[3];
    for (int k = 0; k < 3; k++) {
        find_events(spo2, base, n, interval, k + 2, sleep_seconds, status[k + 1], &odi[k]);
    }

    jclass cls = (*env)->FindClass(env, "com/evvelor/ncio2/mesurement/SleepAnalysis");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(IFFFIIIIIIIIIIII[B[B[B[B)V");
    jobject result = (*env)->NewObject(env, cls, init, sleep_seconds,
            odi[0].index, odi[1].index, odi[2].index,
            odi[0].drops, odi[1].drops, odi[2].drops,
            odi[0].total, odi[1].total, odi[2].total,
            odi[0].longest, odi[1].longest, odi[2].longest,
            odi[0].mean, odi[1].mean, odi[2].mean,
            to_java(env, status[0], n), to_java(env, status[1], n),
            to_java(env, status[2], n), to_java(env, status[3], n));

    for (int k = 0; k < 4; k++) {
        free(status[k]);
    }
    free(base);
    free(movement);
    free(spo2);
    free(data);
    return result;
}
