/*
 * Stand-in for the native library "viperunix" (loaded by
 * com.sun.management.viperimpl.util.UnixUtilities) behind UnixDomainSocket, its
 * input and output streams, and UnixFileUtilities: real UNIX-domain stream
 * sockets on a file, and mkdir with a mode. The socket's descriptor lives in the
 * fd field of the socket's java.io.FileDescriptor.
 */
#include <jni.h>
#include <errno.h>
#include <stdio.h>
#include <string.h>
#include <sys/ioctl.h>
#include <sys/socket.h>
#include <sys/stat.h>
#include <sys/types.h>
#include <sys/un.h>
#include <unistd.h>

static void throw_io(JNIEnv *env, const char *cls, const char *what)
{
    char msg[512];
    jclass c = (*env)->FindClass(env, cls);

    snprintf(msg, sizeof(msg), "%s: %s", what, strerror(errno));
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* The FileDescriptor object of a UnixDomainSocket. */
static jobject fd_object(JNIEnv *env, jobject sock)
{
    jclass c = (*env)->GetObjectClass(env, sock);
    jfieldID f = (*env)->GetFieldID(env, c, "fd", "Ljava/io/FileDescriptor;");
    return (*env)->GetObjectField(env, sock, f);
}

static jfieldID fd_field(JNIEnv *env)
{
    jclass c = (*env)->FindClass(env, "java/io/FileDescriptor");
    return (*env)->GetFieldID(env, c, "fd", "I");
}

static int get_fd(JNIEnv *env, jobject sock)
{
    jobject fdo = fd_object(env, sock);
    return (fdo == NULL) ? -1 : (*env)->GetIntField(env, fdo, fd_field(env));
}

static void set_fd(JNIEnv *env, jobject sock, int fd)
{
    jobject fdo = fd_object(env, sock);
    if (fdo != NULL)
        (*env)->SetIntField(env, fdo, fd_field(env), fd);
}

/* The socket address of the socket's file. Returns 0 if the path fits. */
static int sock_addr(JNIEnv *env, jobject sock, struct sockaddr_un *addr)
{
    jclass c = (*env)->GetObjectClass(env, sock);
    jfieldID f = (*env)->GetFieldID(env, c, "file", "Ljava/io/File;");
    jobject file = (*env)->GetObjectField(env, sock, f);
    jmethodID getPath;
    jstring path;
    const char *s;
    int rc = 0;

    memset(addr, 0, sizeof(*addr));
    addr->sun_family = AF_UNIX;
    if (file == NULL) {
        errno = EINVAL;
        return -1;
    }
    getPath = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, file),
                                  "getPath", "()Ljava/lang/String;");
    path = (jstring) (*env)->CallObjectMethod(env, file, getPath);
    s = (*env)->GetStringUTFChars(env, path, NULL);
    if (strlen(s) >= sizeof(addr->sun_path)) {
        errno = ENAMETOOLONG;
        rc = -1;
    } else {
        strcpy(addr->sun_path, s);
    }
    (*env)->ReleaseStringUTFChars(env, path, s);
    return rc;
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocket_createSocket(JNIEnv *env, jobject sock)
{
    int fd = socket(AF_UNIX, SOCK_STREAM, 0);

    if (fd < 0) {
        throw_io(env, "java/io/IOException", "socket");
        return;
    }
    set_fd(env, sock, fd);
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocket_doBind(JNIEnv *env, jobject sock)
{
    struct sockaddr_un addr;
    int fd = get_fd(env, sock);

    if (sock_addr(env, sock, &addr) != 0
        || bind(fd, (struct sockaddr *) &addr, sizeof(addr)) != 0
        || listen(fd, 5) != 0)
        throw_io(env, "java/net/BindException", "bind");
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocket_doAccept(JNIEnv *env, jobject sock, jobject us)
{
    int fd;

    do {
        fd = accept(get_fd(env, sock), NULL, NULL);
    } while (fd < 0 && errno == EINTR);
    if (fd < 0) {
        throw_io(env, "java/io/IOException", "accept");
        return;
    }
    set_fd(env, us, fd);
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocket_doConnect(JNIEnv *env, jobject sock)
{
    struct sockaddr_un addr;

    if (sock_addr(env, sock, &addr) != 0
        || connect(get_fd(env, sock), (struct sockaddr *) &addr, sizeof(addr)) != 0)
        throw_io(env, "java/net/ConnectException", "connect");
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocket_doClose(JNIEnv *env, jobject sock)
{
    int fd = get_fd(env, sock);

    if (fd >= 0) {
        close(fd);
        set_fd(env, sock, -1);
    }
}

JNIEXPORT jint JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocket_doAvailable(JNIEnv *env, jobject sock)
{
    int n = 0;

    if (ioctl(get_fd(env, sock), FIONREAD, &n) != 0) {
        throw_io(env, "java/io/IOException", "available");
        return 0;
    }
    return n;
}

/* The UnixDomainSocket of a stream (its impl field). */
static jobject stream_socket(JNIEnv *env, jobject stream)
{
    jclass c = (*env)->GetObjectClass(env, stream);
    jfieldID f = (*env)->GetFieldID(env, c, "impl",
                                    "Lcom/sun/management/viperimpl/util/UnixDomainSocket;");
    return (*env)->GetObjectField(env, stream, f);
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocketInputStream_init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT jint JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocketInputStream_socketRead(
    JNIEnv *env, jobject stream, jbyteArray b, jint off, jint len)
{
    char buf[8192];
    ssize_t n;
    int fd = get_fd(env, stream_socket(env, stream));

    if (len > (jint) sizeof(buf))
        len = sizeof(buf);
    do {
        n = read(fd, buf, len);
    } while (n < 0 && errno == EINTR);
    if (n < 0) {
        throw_io(env, "java/io/IOException", "read");
        return -1;
    }
    (*env)->SetByteArrayRegion(env, b, off, (jsize) n, (jbyte *) buf);
    return (jint) n;
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocketOutputStream_init(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_util_UnixDomainSocketOutputStream_socketWrite(
    JNIEnv *env, jobject stream, jbyteArray b, jint off, jint len)
{
    char buf[8192];
    int fd = get_fd(env, stream_socket(env, stream));

    while (len > 0) {
        jint chunk = len > (jint) sizeof(buf) ? (jint) sizeof(buf) : len;
        jint done = 0;

        (*env)->GetByteArrayRegion(env, b, off, chunk, (jbyte *) buf);
        while (done < chunk) {
            ssize_t n = write(fd, buf + done, chunk - done);
            if (n < 0) {
                if (errno == EINTR)
                    continue;
                throw_io(env, "java/io/IOException", "write");
                return;
            }
            done += n;
        }
        off += chunk;
        len -= chunk;
    }
}

JNIEXPORT jint JNICALL
Java_com_sun_management_viperimpl_util_UnixFileUtilities_sys_1mkdir(
    JNIEnv *env, jclass cls, jstring dirname, jint mode)
{
    const char *s = (*env)->GetStringUTFChars(env, dirname, NULL);
    int rc = mkdir(s, (mode_t) mode);

    (*env)->ReleaseStringUTFChars(env, dirname, s);
    return rc;
}
