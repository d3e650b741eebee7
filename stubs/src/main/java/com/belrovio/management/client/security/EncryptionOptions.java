/* Stand-in for the directory-server console's EncryptionOptions: what the encryption panel asks of, and reports to, the page that shows it. */
package com.belrovio.management.client.security;

public interface EncryptionOptions {
    boolean isSecurityEnabled();

    void securityEnabledChanged(boolean enabled);

    void setSecurityIsDomestic(boolean isDomestic);

    boolean isCipherFamilyEnabled(String cipherFamily);

    void cipherFamilyEnabledChanged(String cipherFamily, boolean enabled);

    String getSelectedDevice(String cipherFamily);

    void selectedDeviceChanged(String cipherFamily, String device);

    String getSelectedCertificate(String cipherFamily);

    void selectedCertificateChanged(String cipherFamily, String certificate);

    void showCipherPreferenceDialog(String cipherFamily);
}
