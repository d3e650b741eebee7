package com.sun.patchpro.host;

import java.io.Serializable;

/**
 * A hardware component of a host (e.g. a disk) as its firmware reports
 * it: vendor, product, revision and serial number, and where a device
 * holds several, its locator (e.g. "u1ctr", the controller of unit 1).
 */
public class HardwareComponent implements Serializable
{
    private String vendor;
    private String product;
    private String revision;
    private String serialNumber;
    private String locator = null;

    public HardwareComponent(String vendor, String product, String revision,
        String serialNumber)
    {
        this.vendor = vendor;
        this.product = product;
        this.revision = revision;
        this.serialNumber = serialNumber;
    }

    public HardwareComponent(String vendor, String product, String revision,
        String serialNumber, String locator)
    {
        this(vendor, product, revision, serialNumber);
        this.locator = locator;
    }

    public String getLocator() { return locator; }

    public String getProduct() { return product; }

    public String getRevision() { return revision; }

    /**
     * Returns the product and revision joined by a tilde, e.g. "ST39103LC~034A".
     */
    public String getFullName()
    {
        return product + "~" + revision;
    }
}
