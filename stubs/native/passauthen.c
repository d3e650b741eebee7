/*
 * Stand-in for the native library "passauthen" behind
 * com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary,
 * the server's login check (a sign-in service, not rebuilt). The users, their
 * password hashes (traditional crypt, as crypt(3) makes them) and their roles come
 * from a small user file named by the system property passauthen.file, one user
 * a line:
 *     name:hash:uid:gid:description:home:shell:role1,role2
 * Other accounts (such as the user the server runs as) are looked up in the
 * system's account data, without a password. The login audit calls do nothing.
 */
#include <jni.h>
#include <crypt.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define NFIELDS 8
#define LINE_MAX_LEN 4096

/* Returns the value of the system property passauthen.file, or NULL (to free). */
static char *user_file(JNIEnv *env)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID get;
    jstring key, val;
    const char *s;
    char *path;

    if (sys == NULL)
        return NULL;
    get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                    "(Ljava/lang/String;)Ljava/lang/String;");
    key = (*env)->NewStringUTF(env, "passauthen.file");
    val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    if (val == NULL || (*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    s = (*env)->GetStringUTFChars(env, val, NULL);
    path = strdup(s);
    (*env)->ReleaseStringUTFChars(env, val, s);
    return path;
}

/*
 * Finds the user's line in the user file and splits it into fields (pointers
 * into line). Returns 1 if found.
 */
static int find_user(JNIEnv *env, const char *name, char *line, char *fields[NFIELDS])
{
    char *path = user_file(env);
    FILE *f;
    int found = 0;

    if (path == NULL)
        return 0;
    f = fopen(path, "r");
    free(path);
    if (f == NULL)
        return 0;
    while (!found && fgets(line, LINE_MAX_LEN, f) != NULL) {
        char *p = line;
        int i;

        line[strcspn(line, "\r\n")] = '\0';
        if (line[0] == '#' || line[0] == '\0')
            continue;
        for (i = 0; i < NFIELDS; i++) {
            fields[i] = p;
            if (p != NULL) {
                p = strchr(p, ':');
                if (p != NULL)
                    *p++ = '\0';
            }
        }
        for (i = 0; i < NFIELDS; i++)
            if (fields[i] == NULL)
                fields[i] = "";
        found = (strcmp(fields[0], name) == 0);
    }
    fclose(f);
    return found;
}

static int has_role(const char *roles, const char *role)
{
    size_t n = strlen(role);
    const char *p = roles;

    while (*p != '\0') {
        size_t len = strcspn(p, ",");
        if (len == n && strncmp(p, role, n) == 0)
            return 1;
        p += len;
        if (*p == ',')
            p++;
    }
    return 0;
}

JNIEXPORT jint JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_loginauthen(
    JNIEnv *env, jclass cls, jstring jname, jstring jservice, jstring jpassword)
{
    char line[LINE_MAX_LEN], sline[LINE_MAX_LEN];
    char *fields[NFIELDS], *sfields[NFIELDS];
    const char *name, *password, *service = NULL;
    jint result = -1;

    if (jname == NULL || jpassword == NULL)
        return -1;
    name = (*env)->GetStringUTFChars(env, jname, NULL);
    password = (*env)->GetStringUTFChars(env, jpassword, NULL);
    if (jservice != NULL)
        service = (*env)->GetStringUTFChars(env, jservice, NULL);

    if (!find_user(env, name, line, fields)) {
        result = -2;
    } else if (strlen(fields[1]) >= 2) {
        const char *hash = crypt(password, fields[1]);
        if (hash != NULL && strcmp(hash, fields[1]) == 0)
            result = 0;
        /* a role is assumed by a user who has it */
        if (result == 0 && service != NULL
            && (!find_user(env, service, sline, sfields) || !has_role(sfields[7], name)))
            result = -1;
    }

    (*env)->ReleaseStringUTFChars(env, jname, name);
    (*env)->ReleaseStringUTFChars(env, jpassword, password);
    if (service != NULL)
        (*env)->ReleaseStringUTFChars(env, jservice, service);
    return result;
}

static jobjectArray string_array(JNIEnv *env, int n)
{
    jclass str = (*env)->FindClass(env, "java/lang/String");
    return (*env)->NewObjectArray(env, n, str, NULL);
}

JNIEXPORT jobjectArray JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_getrolenames(
    JNIEnv *env, jclass cls, jstring jname)
{
    char line[LINE_MAX_LEN];
    char *fields[NFIELDS];
    const char *name;
    jobjectArray result;
    int n = 0, i = 0;
    char *p;

    if (jname == NULL)
        return string_array(env, 0);
    name = (*env)->GetStringUTFChars(env, jname, NULL);
    if (!find_user(env, name, line, fields))
        fields[7] = "";
    (*env)->ReleaseStringUTFChars(env, jname, name);

    for (p = fields[7]; *p != '\0'; p++)
        if (*p == ',')
            n++;
    if (fields[7][0] != '\0')
        n++;
    result = string_array(env, n);
    for (p = strtok(fields[7], ","); p != NULL && i < n; p = strtok(NULL, ","))
        (*env)->SetObjectArrayElement(env, result, i++, (*env)->NewStringUTF(env, p));
    return result;
}

JNIEXPORT jobjectArray JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_userinfo(
    JNIEnv *env, jclass cls, jstring jname)
{
    char line[LINE_MAX_LEN], num[2][32];
    char *fields[NFIELDS];
    const char *name;
    jobjectArray result;
    int i;

    if (jname == NULL)
        return NULL;
    name = (*env)->GetStringUTFChars(env, jname, NULL);
    if (!find_user(env, name, line, fields)) {
        struct passwd *pw = getpwnam(name);
        if (pw == NULL) {
            (*env)->ReleaseStringUTFChars(env, jname, name);
            return NULL;
        }
        /* a system account: no password for logins */
        snprintf(line, sizeof(line), "%s", pw->pw_name);
        snprintf(num[0], sizeof(num[0]), "%ld", (long) pw->pw_uid);
        snprintf(num[1], sizeof(num[1]), "%ld", (long) pw->pw_gid);
        fields[0] = line;
        fields[1] = "*LK*";
        fields[2] = num[0];
        fields[3] = num[1];
        fields[4] = pw->pw_gecos != NULL ? pw->pw_gecos : "";
        fields[5] = pw->pw_dir != NULL ? pw->pw_dir : "";
        fields[6] = pw->pw_shell != NULL ? pw->pw_shell : "";
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);

    result = string_array(env, 7);
    for (i = 0; i < 7; i++)
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, fields[i]));
    return result;
}

JNIEXPORT jstring JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_processowner(
    JNIEnv *env, jclass cls)
{
    struct passwd *pw = getpwuid(geteuid());

    if (pw == NULL)
        return NULL;
    return (*env)->NewStringUTF(env, pw->pw_name);
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_setupAuditLogin(
    JNIEnv *env, jclass cls, jstring service, jstring user)
{
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_auditLoginSuccess(
    JNIEnv *env, jclass cls, jstring host, jstring ruser, jlong ec)
{
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_auditLoginFailure(
    JNIEnv *env, jclass cls, jstring host, jstring ruser, jint reason)
{
}

JNIEXPORT void JNICALL
Java_com_sun_management_viperimpl_services_authentication_server_AuthenticationLibrary_auditLoginMaxtrys(
    JNIEnv *env, jclass cls)
{
}
