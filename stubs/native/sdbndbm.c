/*
 * Stand-in for the native library "sdbndbm" behind
 * com.sun.database.simpleadapter.ndbm.Ndbm: the JNI methods over the ndbm
 * interface of Debian's gdbm compatibility library (libgdbm-compat).
 * A database NAME is the file NAME.pag (with NAME.dir beside it); open
 * databases are known to Java by a small positive handle.
 */
#include <jni.h>
#include <ndbm.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>

#define MAXDBS 256

static DBM *dbs[MAXDBS + 1];

static DBM *lookup(jint handle)
{
    if (handle < 1 || handle > MAXDBS)
        return NULL;
    return dbs[handle];
}

static char *filename(const char *name, const char *suffix)
{
    char *path = malloc(strlen(name) + strlen(suffix) + 1);
    if (path != NULL) {
        strcpy(path, name);
        strcat(path, suffix);
    }
    return path;
}

static int exists(const char *name, const char *suffix)
{
    struct stat st;
    char *path = filename(name, suffix);
    int found = path != NULL && stat(path, &st) == 0;
    free(path);
    return found;
}

static void removefile(const char *name, const char *suffix)
{
    char *path = filename(name, suffix);
    if (path != NULL)
        unlink(path);
    free(path);
}

static jstring datum_to_string(JNIEnv *env, datum d)
{
    char *buf = malloc(d.dsize + 1);
    jstring s;
    if (buf == NULL)
        return NULL;
    memcpy(buf, d.dptr, d.dsize);
    buf[d.dsize] = '\0';
    s = (*env)->NewStringUTF(env, buf);
    free(buf);
    return s;
}

static void throw_no_element(JNIEnv *env)
{
    jclass cls = (*env)->FindClass(env, "java/util/NoSuchElementException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, "Ndbm: no more keys");
}

/* Creates an empty database; -1 if one already exists or it cannot be made. */
JNIEXPORT jint JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_createDatabase(JNIEnv *env, jobject self, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    DBM *db;
    jint result = 0;

    if (exists(name, ".pag") || exists(name, ".dir")) {
        result = -1;
    } else {
        db = dbm_open((char *) name, O_RDWR | O_CREAT, 0600);
        if (db == NULL)
            result = -1;
        else
            dbm_close(db);
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return result;
}

/* Opens an existing database: a handle, 0 if it does not exist, -1 on failure. */
JNIEXPORT jint JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_openDatabase(JNIEnv *env, jobject self, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    jint handle = -1;
    int i;

    if (!exists(name, ".pag")) {
        handle = 0;
    } else {
        for (i = 1; i <= MAXDBS; i++) {
            if (dbs[i] == NULL) {
                dbs[i] = dbm_open((char *) name, O_RDWR, 0600);
                handle = dbs[i] != NULL ? i : -1;
                break;
            }
        }
    }
    (*env)->ReleaseStringUTFChars(env, jname, name);
    return handle;
}

JNIEXPORT void JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_destroyDatabase(JNIEnv *env, jobject self, jstring jname)
{
    const char *name = (*env)->GetStringUTFChars(env, jname, NULL);
    removefile(name, ".pag");
    removefile(name, ".dir");
    (*env)->ReleaseStringUTFChars(env, jname, name);
}

JNIEXPORT void JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_dbmStore(JNIEnv *env, jobject self, jint handle, jstring jkey, jstring jvalue)
{
    DBM *db = lookup(handle);
    const char *key, *value;
    datum k, v;

    if (db == NULL)
        return;
    key = (*env)->GetStringUTFChars(env, jkey, NULL);
    value = (*env)->GetStringUTFChars(env, jvalue, NULL);
    k.dptr = (char *) key;
    k.dsize = strlen(key);
    v.dptr = (char *) value;
    v.dsize = strlen(value);
    dbm_store(db, k, v, DBM_REPLACE);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
    (*env)->ReleaseStringUTFChars(env, jvalue, value);
}

/* The record stored under the key, or "" if there is none. */
JNIEXPORT jstring JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_dbmFetch(JNIEnv *env, jobject self, jint handle, jstring jkey)
{
    DBM *db = lookup(handle);
    const char *key;
    datum k, v;
    jstring result;

    if (db == NULL)
        return (*env)->NewStringUTF(env, "");
    key = (*env)->GetStringUTFChars(env, jkey, NULL);
    k.dptr = (char *) key;
    k.dsize = strlen(key);
    v = dbm_fetch(db, k);
    result = v.dptr == NULL ? (*env)->NewStringUTF(env, "") : datum_to_string(env, v);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
    return result;
}

JNIEXPORT void JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_dbmDelete(JNIEnv *env, jobject self, jint handle, jstring jkey)
{
    DBM *db = lookup(handle);
    const char *key;
    datum k;

    if (db == NULL)
        return;
    key = (*env)->GetStringUTFChars(env, jkey, NULL);
    k.dptr = (char *) key;
    k.dsize = strlen(key);
    dbm_delete(db, k);
    (*env)->ReleaseStringUTFChars(env, jkey, key);
}

JNIEXPORT void JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_dbmClose(JNIEnv *env, jobject self, jint handle)
{
    DBM *db = lookup(handle);
    if (db != NULL) {
        dbm_close(db);
        dbs[handle] = NULL;
    }
}

static jstring key_or_throw(JNIEnv *env, datum k)
{
    if (k.dptr == NULL) {
        throw_no_element(env);
        return NULL;
    }
    return datum_to_string(env, k);
}

JNIEXPORT jstring JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_dbmFirstKey(JNIEnv *env, jobject self, jint handle)
{
    DBM *db = lookup(handle);
    datum none = { NULL, 0 };
    return key_or_throw(env, db == NULL ? none : dbm_firstkey(db));
}

JNIEXPORT jstring JNICALL
Java_com_sun_database_simpleadapter_ndbm_Ndbm_dbmNextKey(JNIEnv *env, jobject self, jint handle)
{
    DBM *db = lookup(handle);
    datum none = { NULL, 0 };
    return key_or_throw(env, db == NULL ? none : dbm_nextkey(db));
}
