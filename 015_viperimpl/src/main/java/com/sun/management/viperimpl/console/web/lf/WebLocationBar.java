package com.sun.management.viperimpl.console.web.lf;

import com.sun.management.viper.console.gui.lf.VLocationBar;

/**
 * Location bar of the web console: the path of the selected scope node
 * and the identity the console works as, like the console's own.
 */
public class WebLocationBar extends VLocationBar {
}
