/*
 * Stand-in for the camera's own client library, libbl_stream (a device library, not served; see
 * README). It backs MjpegClient's native methods: streamStartServer connects to the camera at
 * MainApplication.CAMERA_HOST, port 7070, asks for /bl_stream and hands each JPEG frame
 * (4-byte big-endian length, then the bytes; 0 ends the stream) to functionPicture, reconnecting
 * a second after the camera goes away. Commands go to the camera's UDP port 7099.
 */
#include <jni.h>
#include <arpa/inet.h>
#include <netdb.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static char host[256] = "192.168.1.1";

static void read_host(JNIEnv *env) {
    jclass app = (*env)->FindClass(env, "com/sl/visual/base/MainApplication");
    if (app == NULL) { (*env)->ExceptionClear(env); return; }
    jfieldID field = (*env)->GetStaticFieldID(env, app, "CAMERA_HOST", "Ljava/lang/String;");
    jstring value = (jstring) (*env)->GetStaticObjectField(env, app, field);
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(host, chars, sizeof(host) - 1);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

static int open_socket(int type, int port, struct sockaddr_in *addr) {
    struct hostent *h = gethostbyname(host);
    if (h == NULL) return -1;
    memset(addr, 0, sizeof(*addr));
    addr->sin_family = AF_INET;
    addr->sin_port = htons(port);
    memcpy(&addr->sin_addr, h->h_addr_list[0], sizeof(addr->sin_addr));
    return socket(AF_INET, type, 0);
}

static int read_fully(int fd, unsigned char *buf, uint32_t len) {
    for (uint32_t got = 0; got < len;) {
        ssize_t n = recv(fd, buf + got, len - got, 0);
        if (n <= 0) return -1;
        got += (uint32_t) n;
    }
    return 0;
}

JNIEXPORT void JNICALL Java_com_sl_visual_utils_MjpegClient_streamStartServer(JNIEnv *env, jobject client) {
    read_host(env);
    jmethodID picture = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, client), "functionPicture", "([BJB[B)V");
    for (;;) {
        struct sockaddr_in addr;
        int fd = open_socket(SOCK_STREAM, 7070, &addr);
        if (fd >= 0 && connect(fd, (struct sockaddr *) &addr, sizeof(addr)) == 0) {
            const char *request = "GET /bl_stream\n";
            send(fd, request, strlen(request), 0);
            unsigned char head[4];
            while (read_fully(fd, head, 4) == 0) {
                uint32_t len = (uint32_t) head[0] << 24 | head[1] << 16 | head[2] << 8 | head[3];
                if (len == 0) break;
                unsigned char *frame = malloc(len);
                if (frame == NULL || read_fully(fd, frame, len) != 0) { free(frame); break; }
                jbyteArray data = (*env)->NewByteArray(env, (jsize) len);
                (*env)->SetByteArrayRegion(env, data, 0, (jsize) len, (const jbyte *) frame);
                free(frame);
                (*env)->CallVoidMethod(env, client, picture, data, (jlong) len, (jbyte) 0, NULL);
                if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
                (*env)->DeleteLocalRef(env, data);
            }
        }
        if (fd >= 0) close(fd);
        sleep(1);
    }
}

static int send_command(const void *bytes, int length) {
    struct sockaddr_in addr;
    int fd = open_socket(SOCK_DGRAM, 7099, &addr);
    if (fd < 0) return -1;
    int sent = (int) sendto(fd, bytes, (size_t) length, 0, (struct sockaddr *) &addr, sizeof(addr));
    close(fd);
    return sent;
}

JNIEXPORT jint JNICALL Java_com_sl_visual_utils_MjpegClient_streamSendCommand(JNIEnv *env, jobject client, jbyteArray command, jint length) {
    jbyte *bytes = (*env)->GetByteArrayElements(env, command, NULL);
    int sent = send_command(bytes, length);
    (*env)->ReleaseByteArrayElements(env, command, bytes, JNI_ABORT);
    return sent;
}

JNIEXPORT jint JNICALL Java_com_sl_visual_utils_MjpegClient_streamSwitchCamera(JNIEnv *env, jobject client, jint on) {
    unsigned char command[2] = {2, (unsigned char) on};
    return send_command(command, 2);
}

JNIEXPORT jint JNICALL Java_com_sl_visual_utils_MjpegClient_setQPara(JNIEnv *env, jobject client, jint a, jint b, jint c, jint d) {
    unsigned char command[5] = {3, (unsigned char) a, (unsigned char) b, (unsigned char) c, (unsigned char) d};
    return send_command(command, 5);
}
