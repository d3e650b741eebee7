package com.belrovio.admin.dirserv.config;

/**
 * The settings of one cipher family (an entry under cn=encryption,cn=config): whether it is on,
 * its security device and its certificate.
 */
class CipherSetup {
    String family;
    boolean enabled;
    String selectedDevice = "";
    String selectedCertificate = "";
}
