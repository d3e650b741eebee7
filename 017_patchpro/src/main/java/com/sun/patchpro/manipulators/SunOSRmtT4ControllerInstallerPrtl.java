package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.TelnetSession;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The steps that the firmware installers of a storage array partner pair
 * share.  The patch's firmware package puts the images in
 * /var/sadm/swimages/ID, where they are told apart by name: the loop card
 * image starts with "lpc", the level 1 and level 2 images hold "l1" and
 * "l2", and the controller image is the other ".bin" file.  The hardware
 * components to update are those of the pair; after new images are in
 * place, each controller unit is failed over (disabled, so that its
 * partner takes over, and enabled again, when it starts its new images)
 * and the pair is waited for until its controllers are online.
 */
public abstract class SunOSRmtT4ControllerInstallerPrtl extends SunOSRmtT4InstallerPrtl
{
    private static final String IMAGE_SUFFIX = ".bin";
    private static final String LOOP_CARD_PREFIX = "lpc";

    private String controllerImage = null;
    private String level2Image = null;
    private String level1Image = null;
    private String loopCardImage = null;

    public SunOSRmtT4ControllerInstallerPrtl(Manipulator m, PatchProProperties props)
        throws InstallFailedException
    {
        super(m, props);
    }

    /**
     * Installs the firmware package of the patch in the directory and
     * finds the images it delivers.
     */
    protected void getControllerFirmwareImages(File patchDirectory)
        throws InteractiveSessionException
    {
        installFirmwarePackage(patchDirectory);

        File images = new File(FIRMWARE_IMAGE_DIRECTORY + activePatch.getPatchID().getPatchID());
        String[] names = images.list();
        if (names == null)
            throw new InteractiveSessionException("The firmware images are not in " + images + ".");
        Arrays.sort(names);
        for (int i = 0; i < names.length; i++)
        {
            String name = names[i];
            if (!name.endsWith(IMAGE_SUFFIX))
                continue;
            if (name.startsWith(LOOP_CARD_PREFIX))
                loopCardImage = name;
            else if (name.indexOf("l1") >= 0)
                level1Image = name;
            else if (name.indexOf("l2") >= 0)
                level2Image = name;
            else
                controllerImage = name;
        }
    }

    protected String getControllerImage()
    {
        return controllerImage;
    }

    protected String getLevel2Image()
    {
        return level2Image;
    }

    protected String getLevel1Image()
    {
        return level1Image;
    }

    /**
     * Returns the HardwareComponents of the partner pair.
     */
    protected Enumeration getHardwareComponentsToUpdate()
    {
        return manipulator.getHost().getHardwareComponents();
    }

    /**
     * Loads the loop card image into each loop card of the pair.
     */
    protected void applyLoopCardFirmwareImages(String controllerIP)
        throws InteractiveSessionException
    {
        if (loopCardImage == null)
            return;
        Vector loopCards = new Vector();
        Enumeration hwcs = getHardwareComponentsToUpdate();
        while (hwcs.hasMoreElements())
        {
            String locator = ((HardwareComponent) hwcs.nextElement()).getLocator();
            if (locator != null && locator.matches("u[0-9]+l[0-9]+"))
                loopCards.addElement(locator);
        }
        if (loopCards.isEmpty())
            return;

        TelnetSession ts = null;
        try
        {
            String userID = properties.getProperty("patchpro.userid", "root");
            String password = getPassword(controllerIP);
            ts = new TelnetSession();
            ts.connect(controllerIP, userID, password);
            for (int i = 0; i < loopCards.size(); i++)
            {
                String command = "lpc download " + loopCards.elementAt(i) + " " + loopCardImage;
                if (!ts.expectedResponse(command + CR, COMMAND_LINE_PROMPT, TEN_MINUTES)
                    || ts.getSessionMessages().indexOf("failed") != -1)
                {
                    log.println(this, 2, command + " did not complete successfully");
                    throw new Exception("Could not write the loop card image.\n\nSession output:\n"
                        + ts.getAllSessionMessages());
                }
            }
        }
        catch (Exception e)
        {
            log.printStackTrace(this, 2, e);
            incrementProgress(1.0);
            throw new InteractiveSessionException(e.getMessage());
        }
        finally
        {
            if (ts != null)
                ts.disconnect();
        }
    }

    /**
     * Fails over the controller of the unit, so that it starts its new
     * images, and waits until the pair's controllers are online.
     */
    protected void failOverMaster(String unit, String controllerIP, String userID, String password)
        throws Exception
    {
        String[] commands = {"disable u" + unit, "enable u" + unit};
        TelnetSession ts = new TelnetSession();
        try
        {
            ts.connect(controllerIP, userID, password);
            for (int i = 0; i < commands.length; i++)
            {
                if (!ts.expectedResponse(commands[i] + CR, COMMAND_LINE_PROMPT, FIVE_MINUTES))
                {
                    log.println(this, 2, "The amount of time reserved for \"" + commands[i] + "\" has expired.");
                    throw new Exception("Expected : \"" + COMMAND_LINE_PROMPT + "\" prompt not detected after \""
                        + commands[i] + "\" issued.\n\nSession output:\n" + ts.getAllSessionMessages());
                }
            }
        }
        finally
        {
            ts.disconnect();
        }
        waitForEstablishedConnection(controllerIP, userID, password);
    }
}
