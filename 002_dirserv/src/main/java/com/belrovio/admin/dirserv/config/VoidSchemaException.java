package com.belrovio.admin.dirserv.config;

/**
 * The server's schema could not be read, or holds no object class.
 */
class VoidSchemaException extends Exception {
}
