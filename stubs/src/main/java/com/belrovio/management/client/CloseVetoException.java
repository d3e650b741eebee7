/* Stand-in for the directory-server console's CloseVetoException: a page's refusal to be closed. */
package com.belrovio.management.client;

public class CloseVetoException extends Exception {
}
