/*
 * Installs firmware from an extracted patch onto a storage array partner pair by driving its
 * master controller over a telnet session. install extracts the patch and passes the patch
 * directory and master controller address through the image steps in a fixed order, advancing a
 * five-unit progress range as it goes. applyControllerFirmwareImages first checks that the
 * controllers picked for upgrade form an accepted pair and that the uploaded images are listed on
 * the controller. It then writes the images with ep download in controller, level 2, level 1
 * order, reads sys stat to find the master and alternate master units, and fails each over in
 * turn. Any failure in these steps is rethrown as an InteractiveSessionException, which install
 * reports through issueFail.
 */
package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.HardwareComponent;
import com.sun.patchpro.host.T4PartnerPair;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.LineParser;
import com.sun.patchpro.util.TelnetSession;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Uses the partner pair taken from the manipulator's host, together with the image names and
 * helper steps it inherits, to upgrade a pair through its master controller address.
 */
public class SunOSRmtT4PPOSImageInstaller extends SunOSRmtT4ControllerInstallerPrtl{
    
    /**
     * Splits status lines into tokens; used to pull the unit number out of matching sys stat
     * lines.
     */
    private LineParser lp = new LineParser();
    //Holds the configuration information for the Partner Pair
    private T4PartnerPair t4PartnerPair = null;

    /**
     * The manipulator's host must be a T4PartnerPair; any other host type makes the cast throw
     * ClassCastException, so construction fails before any install begins.
     */
    public SunOSRmtT4PPOSImageInstaller(Manipulator manipulator, PatchProProperties properties) throws InstallFailedException {
        
        super(manipulator, properties);
        
        //get Partner pair details.
        t4PartnerPair = (T4PartnerPair) manipulator.getHost();
        
    }//end constructor
    
    public void install(){
        
        File patchdir;
        // Progress spans 5 units: 1 after extraction, 3 for the install steps (one lump in debug
        // mode, or three increments between steps), and 1 at the end, so both paths reach 5.0 when
        // nothing fails.
        initializeProgress(0.0, 5.0);
        try{

            patchdir = extractPatch();

        } catch(Exception e){
            // If the patch cannot be extracted, the install fails with code 57 and returns before
            // any controller is contacted.
            log.printStackTrace(this,2,e);
            issueFail(new PatchInstallFailedException(57));
            return;
        }
        incrementProgress(1.0);
        try{
            // In debug mode no controller is touched; the target address is printed and all three
            // install units are credited at once.
            if(debug){
                System.out.println("Install command procedure for 6120 partner pair at " + t4PartnerPair.getMasterControllerIP());
                incrementProgress(3.0);
                
            }else{
                // The order matters: images are located in the patch directory, uploaded to the
                // master controller and only then applied, because applying checks for the
                // uploaded files in the controller's root directory.
                getControllerFirmwareImages(patchdir);
                incrementProgress(1.0);
                uploadFirmwareImages(t4PartnerPair.getMasterControllerIP());
                incrementProgress(1.0);
                applyControllerFirmwareImages(t4PartnerPair.getMasterControllerIP());
                incrementProgress(1.0);
                applyLoopCardFirmwareImages(t4PartnerPair.getMasterControllerIP());
            }//end if
        }catch(InteractiveSessionException e){
            // A failure in any step skips the later steps; the exception message, which often
            // includes the telnet session output, becomes the failure text.
            log.printStackTrace(this, 2, e);
            issueFail(new PatchInstallFailedException(e.getMessage()));
            System.out.println("Interactive Session Diagnostic Messages:\n" + e.getMessage());
        }//end try/catch
        // Runs after both success and a session failure, but not after an extraction failure,
        // which has already returned.
        incrementProgress(1.0);
        
    }//end install


    /**
     * Upgrades the controller firmware on the pair through one telnet session to controllerIP,
     * then fails over each controller so the new images take effect. Returns quietly when required
     * images are absent or no controller needs upgrading, and throws InteractiveSessionException
     * on any other problem.
     */
    private void applyControllerFirmwareImages(String controllerIP) throws InteractiveSessionException{

        int x = 0;
        int y = 0;
        int z = 0;
        int counter = 0;
        String userID = null;
        String uploadSetupCommands = null;
        String password = null;
        String response = null;
        TelnetSession ts = null;
        //Ignore controllers that do not need upgrading.
        Vector onlineHWC = new Vector();
        
        String locatorID = null;
        
        String msg = null;
        int commandWait = 0;
        int systemQueisceWait = 0;
        int systemHaltWait = 0;
        int downloadImageWait = 0;
        int promptNumber = 0;

        // The controller and level 2 images are both required; if either is missing, nothing is
        // sent and the method returns normally. The level 1 image is optional.
        if(getControllerImage() == null || getLevel2Image() == null){
            //User has not uploaded a controller image, therefore exit
            return;
        }//end if

        try{
            //get those controllers recommended for upgrade.
            Enumeration hwcs = getHardwareComponentsToUpdate();
            // When no component list is returned, the pair check below is skipped and the upgrade
            // goes ahead.
            if(hwcs != null){

                while( hwcs.hasMoreElements()){

                    HardwareComponent hwc = ((HardwareComponent) hwcs.nextElement());
                    onlineHWC.add(hwc.getLocator());
                }//end while

                //any controller found in the list of controllers recommended for upgrade?
                if( onlineHWC.contains("u1ctr") || onlineHWC.contains("u2ctr") || onlineHWC.contains("u3ctr") || onlineHWC.contains("u4ctr")){

                    // u1ctr must be recommended together with at least one of u2ctr, u3ctr or
                    // u4ctr. For example {u1ctr, u3ctr} passes, while {u2ctr} or {u1ctr} alone
                    // throws.
                    if( onlineHWC.contains("u1ctr") == false){
                        throw new Exception("Unable to continue with the automated process to upgrade the controllers since u1ctr was not recommended for upgrade");
                    }else if( (onlineHWC.contains("u1ctr") && onlineHWC.contains("u2ctr")) == false)  {
                        if( (onlineHWC.contains("u1ctr") && onlineHWC.contains("u3ctr")) == false){
                            if( (onlineHWC.contains("u1ctr") && onlineHWC.contains("u4ctr")) == false){
                                throw new Exception("Unable to continue with the automated process to upgrade the controllers since an unrecognized controller pair was detected.");
                            }//end if
                        }//end if
                    }//end if
                }else{
                    //No controllers recommended for upgrade, nothing to do
                    return;
                }//end if
            }//end if

            // Each limit comes from a property (default 300 or 600) and is passed through
            // convertToMilliseconds before it is used as a wait. Property names do not match the
            // steps: downloadl3fw times the controller image download, downloadl2fw the level 2
            // download and downloadl1fw the level 1 download.
            commandWait = convertStringToInteger(properties.getProperty("patchpro.setautomode.controller.limit","300"));

            systemQueisceWait = convertStringToInteger(properties.getProperty("patchpro.downloadl1fw.controller.limit","600"));
            systemHaltWait =  convertStringToInteger(properties.getProperty("patchpro.downloadl2fw.controller.limit","600"));
            downloadImageWait = convertStringToInteger(properties.getProperty("patchpro.downloadl3fw.controller.limit","600"));
            commandWait = convertToMilliseconds(commandWait);
            systemQueisceWait = convertToMilliseconds(systemQueisceWait);
            systemHaltWait = convertToMilliseconds(systemHaltWait);
            downloadImageWait = convertToMilliseconds(downloadImageWait);

            //User name.
            userID = properties.getProperty("patchpro.userid", "root");
            
            // The user name defaults to root when patchpro.userid is unset.
            password = getPassword(controllerIP);
            
            ts = new TelnetSession();

            ts.connect(controllerIP,  userID, password);

            // The expected prompt numbers rise by one with each command sent in this session: <2>
            // after set bootmode auto, then cd / and the two ls checks, so the controller image
            // download must end at <6> and the level 2 download at <7>.
            String expect1stPrompt = new String("<2>");
            String command = new String("set bootmode auto\r");
            if( ! ts.expectedResponse( command, expect1stPrompt, commandWait)){
                log.println(this,2,"The amount of time reserved to set the bootmode to auto has expired.");
                msg = new String("Expected : \"" + expect1stPrompt + "\" prompt not detected after \"set bootmode auto\" issued." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
                throw new Exception(msg);
            }//end if

            command = new String("cd /\r");
            // cd / is sent without waiting for a prompt, so the ls commands that follow list the
            // root directory, where the uploaded images are looked for.
            ts.send( command,ONE_SECOND);
            
            
            command = new String("ls\r");
            // The check passes only if the image file name shows up in the ls output within five
            // seconds.
            expect1stPrompt = new String(getControllerImage());

            //wait up to 5 seconds
            if( !  ts.expectedResponse(command,expect1stPrompt, FIVE_SECONDS)){
                log.println(this,2,"The controller image that was uploaded is not present on the storage array.");
                throw new Exception(getControllerImage() + " image was not found");
            }//end if

            command = new String("ls\r");
            expect1stPrompt = new String(getLevel2Image());

            //wait up to 5 seconds
            if (  ! ts.expectedResponse(command,expect1stPrompt, FIVE_SECONDS)){
                log.println(this,2,"The level 2 image that was uploaded is not present on the storage array.");
                throw new Exception(getLevel2Image() + " image was not found");
            }//end if

            //Load the controller image first, then the level 2 image, followed by the level 1 image.
            command = new String("ep download " +  getControllerImage() + "\r");
            expect1stPrompt = new String("<6>");
            if ( ! ts.expectedResponse(command,expect1stPrompt, downloadImageWait)){
                log.println(this,2,"The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                msg = new String(  "Expected : \"" + expect1stPrompt + "\" prompt not detected after \"ep download " + getControllerImage() + "\" issued." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
                throw new Exception(msg);
            }//end if

            // The search covers all session output so far, not just this command's reply, so any
            // earlier text containing "failed" also stops the upgrade.
            if( ts.getAllSessionMessages().indexOf("failed") != -1){
                log.println(this,2,"ep download " + getControllerImage() + " did not complete successfully");
                throw new Exception("Could not write EPROM image to controller." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
            }//end if

            //Handle call to level2 image now ...
            command = new String("ep download " +  getLevel2Image() + "\r");
            expect1stPrompt = new String("<7>");
            if ( ! ts.expectedResponse(command,expect1stPrompt, systemHaltWait)){
                log.println(this,2,"The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                msg = new String(  "Expected : \"" + expect1stPrompt + "\" prompt not detected after \"ep download " + getLevel2Image() + "\" issued." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
                throw new Exception(msg);
            }//end if

            if( ts.getAllSessionMessages().indexOf("failed") != -1){
                log.println(this,2,"ep download " + getLevel2Image() + " did not complete successfully");
                throw new Exception("Could not write EPROM image to controller." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
            }//end if

            // 8 is the prompt after the level 2 download. With a level 1 image, its ls is command
            // 8, its download must end at <9>, and sys stat at <10>. Without one, sys stat expects
            // <8>.
            promptNumber = 8;

            if( getLevel1Image() != null){                
                //Check that the level 1 image is present on the storage array.
                command = new String("ls\r");
                expect1stPrompt = new String(getLevel1Image());

                //wait up to 5 seconds
                if(  ! ts.expectedResponse(command,expect1stPrompt, FIVE_SECONDS)){
                    log.println(this,2,"The level 1 image that was uploaded is not present on the storage array.");
                    throw new Exception(getLevel1Image() + " image was not found");
                }//end if

                promptNumber++;

                command = new String("ep download " +  getLevel1Image() + "\r");

                expect1stPrompt = new String("<" + promptNumber + ">");

                if ( ! ts.expectedResponse(command,expect1stPrompt, systemQueisceWait)){
                    log.println(this,2,"The amount of time reserved to set the boot image via \"ep download <image>\" has expired");
                    msg = new String(  "Expected : \"" + expect1stPrompt + "\" prompt not detected after \"ep download " + getLevel1Image() + "\" issued." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
                    throw new Exception(msg);
                }//end if

                if( ts.getAllSessionMessages().indexOf("failed") != -1){
                    log.println(this,2,"ep download " + getLevel1Image() + " did not complete successfully");
                    throw new Exception("Could not write EPROM image to controller." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
                }//end if

                promptNumber++;
            }//end if
            
            command = new String("sys stat\r");
            // sys stat lists each unit's state and role, which is needed to learn which unit is
            // master and which is alternate master before rebooting.
            expect1stPrompt = new String("<" + promptNumber + ">");

            //issue sys stat command
            if ( ! ts.expectedResponse(command,expect1stPrompt, FIVE_SECONDS)){
                log.println(this,2,"Cannot issue the \"sys stat\" command to to view controller master/altMaster assignments.");
                throw new Exception("Unable to reboot system because the \"sys stat\" command is not functional." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
            }//end if

            //The unit number is the first token (token 0) of the matching status line.
            String tokenNumberFromLeft = null;
            String alternateMasterUnit = null;
            
            //Check to ensure that the master unit is ONLINE prior to sending the commands.
            response = ts.getSessionMessages();
            
            // The line containing "ONLINE     Master" is searched for in the sys stat response.
            // Its first token is the unit number, so a line starting with 1 is logged as u1.
            String onlineUnit = getLine("ONLINE     Master",response);

            // Both the master and the alternate master must be ONLINE before either is failed
            // over; otherwise no reboot is attempted.
            if( onlineUnit == null){
                log.println(this,2,"Cannot reboot the storage array since the Master controller is not ONLINE.");
                throw new Exception("Master controller is not online. Cannot reboot Partner Pair." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
            }//end if
            tokenNumberFromLeft = lp.getTokenNumberFromLeft(onlineUnit,0);
            log.println(this,7,"The Master Unit is u" + tokenNumberFromLeft);

            //Check to ensure that the alternate master unit is ONLINE prior to sending the commands.
            onlineUnit = getLine("ONLINE     AlterM", response);
            if( onlineUnit == null){
                log.println(this,2,"Cannot reboot the storage array since the Alternate Master controller is not ONLINE.");
                throw new Exception("The Alternate Master is not ONLINE. Cannot reboot Partner Pair." + "\n\n" + "Session output:" + "\n" + ts.getAllSessionMessages());
            }//end if
            alternateMasterUnit = lp.getTokenNumberFromLeft(onlineUnit,0);
            log.println(this,7,"The Alternate Master Unit is u" + alternateMasterUnit);
            

            //disconnect from raid controller
            ts.disconnect();
            // Clearing ts stops the finally block from disconnecting a second time. failOverMaster
            // gets the address and credentials rather than this session.
            ts = null;
            
            //Fail over the master first, then the alternate master.
            failOverMaster(tokenNumberFromLeft,controllerIP,userID ,password);

            failOverMaster(alternateMasterUnit,controllerIP,userID , password);
          
            return;

        }catch( Exception e){
	    // Every failure here, including pair checks and missing images, is logged, credited one
	    // progress unit and rethrown carrying only its message, which install turns into a failed
	    // install.
	    log.printStackTrace(this,2, e);
            incrementProgress(1.0);
            throw new InteractiveSessionException(e.getMessage());
        }finally{
            // Closes the session on any early exit while it is still open.
            if( ts != null){//disconnect telnet session if open
                ts.disconnect();
            }//end if
        }//end try/catch

    }//end applyControllerFirmwareImages
  
}//end SunOSRmtT4PPOSImageInstaller.java
