/*
 * Stand-in for the native library "provutil" behind
 * com.sun.wbem.utility.common.SecureReader: turns the echo of the terminal
 * on standard input off and on (termios). Does nothing when standard input
 * is not a terminal.
 */
#include <jni.h>
#include <termios.h>
#include <unistd.h>

static void set_echo(int on)
{
    struct termios t;

    if (!isatty(STDIN_FILENO) || tcgetattr(STDIN_FILENO, &t) != 0)
        return;
    if (on)
        t.c_lflag |= ECHO;
    else
        t.c_lflag &= ~ECHO;
    tcsetattr(STDIN_FILENO, TCSANOW, &t);
}

JNIEXPORT void JNICALL
Java_com_sun_wbem_utility_common_SecureReader_doEchoOff(JNIEnv *env, jclass cls)
{
    set_echo(0);
}

JNIEXPORT void JNICALL
Java_com_sun_wbem_utility_common_SecureReader_doEchoOn(JNIEnv *env, jclass cls)
{
    set_echo(1);
}
