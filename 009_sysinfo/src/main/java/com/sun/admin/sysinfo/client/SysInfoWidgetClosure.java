/*
 * Declares an empty class in the same client package, with no members.
 */
package com.sun.admin.sysinfo.client;

class SysInfoWidgetClosure {}
