package com.sun.patchpro.manipulators;

import com.sun.patchpro.host.Host;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.util.CommandSession;
import com.sun.patchpro.util.InteractiveSessionException;
import com.sun.patchpro.util.TelnetSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

public abstract class SunOSRmtT4InstallerPrtl extends SunOSInstaller {

    // Directories, prompts and messages used by the installation sessions.
	protected static final String FIRMWARE_IMAGE_DIRECTORY   = "/var/sadm/swimages/";
    private static final String EXPECTED_PREFIX_MESSAGE      = "Installation of <";
	private static final String FIRMWARE_REPOSITORY_PROMPT   = "Please Enter Patch Location Pathname";
	private static final String NETRC_DIRECTORY_PROMPT       = "Enter Your Home Directory Path";
	private static final String FTP_USER_PROMPT              = "Enter ftp user";
	private static final String FTP_PASSWORD_PROMPT          = "Enter ftp password";
	private static final String LOGIN_INCORRECT_MSG          = "Login failed";
	private static final String CLEANING_UP_MSG              = "Cleaning Up Temporary Files...";
	private static final String PASSWORD_FILE_SUFFIX         = "pw";
    protected static final String CR                         = "\r";
	protected static final String NL                         = "\n";
	protected static final String COMMAND_LINE_PROMPT        = ">";

    // Time values in milliseconds.
    protected static final int ONE_SECOND                    = 1000;
	protected static final int FIVE_SECONDS                  = 5000;
    protected static final int TEN_SECONDS                   = 10000;
    protected static final int TWENTY_SECONDS                = 20000;
    protected static final int THIRTY_SECONDS                = 30000;
    protected static final int ONE_MINUTE                    = ONE_SECOND * 60;
    protected static final int TWO_MINUTES                   = ONE_MINUTE * 2;
	protected static final int FIVE_MINUTES                  = ONE_MINUTE * 5;
    protected static final int TEN_MINUTES                   = ONE_MINUTE * 10;
    protected static final int TWENTY_MINUTES                = ONE_MINUTE * 20;
    protected static final int THIRTY_MINUTES                = ONE_MINUTE * 30;
    protected static final int RETRY_LIMIT                   = 100;

    // The CommandSession object that allows us to run a command.
	private CommandSession commandSession                    = null;

	// The Host object that abstracts information for the host.
	private Host host                                        = null;

    // The PatchPro properties for installation.
    protected PatchProProperties properties                  = null;

	// A constructor.
	public SunOSRmtT4InstallerPrtl(Manipulator m, PatchProProperties props) throws InstallFailedException {
		super(m, props);
        properties = props;
		host       = m.getHost();
	}

    /**
     * Retrieves the password for the host provided from the file
     * ".<hostname>pw" in the configuration directory.
     *
     * @param host The host name that stipulates the file to access.
     *
     * @return The password from the file.
     *
     * @exception IOException There was a problem with the host or password.
     */
	protected String getPassword(String host) throws IOException
	{
        File passwordFile = null;
        String passwordFileName = null;
        BufferedReader passwordFileReader = null;

        // Construct the path to the password file.
        passwordFileName = instParms.getConfigDirectoryPath() +
                           "/." +
                           host +
                           PASSWORD_FILE_SUFFIX;
        
        // Access the file containing the desired password.
        passwordFile = new File(passwordFileName);

        // Read the first line from the file and return that as the password.
        if ( passwordFile.exists() && passwordFile.canRead() )
        {
            String password = null;

            passwordFileReader = new BufferedReader(new FileReader(passwordFile));

            try {
                password = passwordFileReader.readLine();
            } finally {
                passwordFileReader.close();
            }
    
            if ( password == null || password.length() == 0 )
            {
                password = "";
            }    

            return password;
        }
        else
        {
            throw new IOException("Password file for \"" + host + "\" is not accessible");
        }
	}

    protected SoftwarePackage installFirmwarePackage(File associatedObjectDirectory)
              throws InteractiveSessionException {

        SoftwarePackage swPackage   = null;
        String installFirmwareCommand      = null;
        String imageExtractionCommandLine  = null;
        String firmwarePatchId             = null;

        // Obtain the command string given to this installation session. It is 
        // expected to be on behalf of the Firmware installer.
        installFirmwareCommand = properties.getProperty(
                                        "SunOS.command.install.package",
                                        "/usr/sbin/pkgadd -d");
   
        // Obtain the firmware operating system patch ID.
        firmwarePatchId = activePatch.getPatchID().getPatchID();	

        // Construct the imageExtraction command string.
        imageExtractionCommandLine = installFirmwareCommand + " " +
                                 associatedObjectDirectory + 
                                 "/" + 
                                 firmwarePatchId + " " +
								 "all";
        if ( debug )
        {
            System.out.println("Install command string: " + imageExtractionCommandLine);
        }

        // Perform the installation.
        try {
            commandSession = new CommandSession();

            // Prepare the reply to the [y,n,?,q] prompt.
            commandSession.expect("[y,n,?,q]", "y" + NL);

            // Start the session.
            commandSession.start(imageExtractionCommandLine);

            // Wait for completion of the package installation.
            commandSession.expectRemove("[y,n,?,q]");
            commandSession.stop();

            // Check for command completion success.
            if ( commandSession.getReturnValue() != 0 )
            {
                log.println(this, 2, "Unable to install the package that delivers the controller, loop card, L10N and web page files.");
                throw new Exception("pkgadd exit code: "+ 
                                    commandSession.getReturnValue() + 
                                    "\n\nSession output:\n" +
                                    commandSession.getAllSessionMessages());
            }

            // Gather additional information on the installed package.

            // Obtain the name of the package that was installed.

            String firmwarePackageName = "";
            int finalIndex = 0;
            StringTokenizer tokens = new StringTokenizer(commandSession.getAllSessionMessages(), NL);
            String expectedPrefixMessage = EXPECTED_PREFIX_MESSAGE;
            
            while ( tokens.hasMoreElements() )
            {
                String token = tokens.nextToken();

                if ( token.startsWith(expectedPrefixMessage) )
                {
                    finalIndex            = token.indexOf('>', expectedPrefixMessage.length() - 1);
                    firmwarePackageName = token.substring(expectedPrefixMessage.length(), finalIndex);

                    int holderInt     = firmwarePackageName.indexOf('.');
                        
                    if ( holderInt == -1 )
                    {
                        firmwarePackageName = firmwarePackageName;                    
                    }
                    else
                    {
                        firmwarePackageName = firmwarePackageName.substring(0, holderInt);
                    } 

                    break;
                }
            }

            // Obtain the package version.

            String firmwarePackageVersion = "";
            String expectedMessage = "";
            finalIndex = 0;
            int beginningIndex = 0;

            expectedMessage = "Installation of <" + firmwarePackageName;
            tokens          = new StringTokenizer(commandSession.getAllSessionMessages(), NL);

            // Examine each line.
            while ( tokens.hasMoreElements() )
            {
                String token = tokens.nextToken();

                // Discard any line that does not start with the expected message.
                if ( !token.startsWith(expectedMessage) )
                {
                    continue;
                }

                finalIndex = token.indexOf('>', expectedMessage.length());
                
                // Handle no package version.
                if ( finalIndex == expectedMessage.length() )
                {
                    firmwarePackageVersion = "1";
                }
                else
                {
                    beginningIndex = expectedMessage.length() + 1;
                    finalIndex     = finalIndex;

                    // Extract the package version.
                    firmwarePackageVersion = token.substring(beginningIndex, finalIndex);
                }

                break;
            }

            // Construct the pkginfo file path.
            String holderString = associatedObjectDirectory +
                                  "/" + 
                                  firmwarePatchId +
                                  "/" +
                                  firmwarePackageName + 
                                  "/" +
                                  "pkginfo";

            swPackage = new SoftwarePackage(firmwarePackageName,
                                            firmwarePackageVersion,  
                                            new File(holderString));
           
        } catch (Exception e) {
            commandSession.stop();

            // Notify the rest of the world.
            log.println(this, 2, "Problem encountered installing the package that delivers controller related files.");
            incrementProgress(3.0);

            throw new InteractiveSessionException(e.getMessage());
        } finally {
            // Fully cleanup the session.
            if ( commandSession != null )
            {
                commandSession.cleanup();   
            }
        }
    
        return swPackage;
    }

    protected void uploadFirmwareImages(String host) throws InteractiveSessionException
    {
        CommandSession commandSession = null;
        String commandLine = null;

        try
        {
            String userName        = null;
            String password        = null;
            int    uploadStorageArrayLimit = 0;
            boolean expectedBehavior        = false;
            String imageSourceDirectory  = null;
            String patchID             = null;
            String name1           = null;

            // Retrieve the maximum amount of time allotted to process the firmware upload.
            uploadStorageArrayLimit = convertToMilliseconds(convertStringToInteger(
                                      properties.getProperty(
                                      "patchpro.uploaddata.storagearray.limit",
                                      "1800")));
    
            // Establish credential information for the upload process.
            userName = properties.getProperty("patchpro.userid",
                                              "root");
            password = getPassword(host);

            // The 6120.sh script is located in the image directory of the active patch.
            patchID = activePatch.getPatchID().getPatchID();
            imageSourceDirectory = FIRMWARE_IMAGE_DIRECTORY + patchID;
    
            // Locate the 6120.sh script file.
            name1     = imageSourceDirectory + "/" + "6120.sh";
    
            // Construct the command line.
            commandLine = "/sbin/sh " + name1;

			commandSession = new CommandSession();

            // Start the session.
            commandSession.start(commandLine);
    
            expectedBehavior = commandSession.expectedResponse(host + NL, FIRMWARE_REPOSITORY_PROMPT, TEN_SECONDS);
    
            // Issue the needed reply to the controller for firmware repository name.
            if ( !expectedBehavior )
            {
                commandSession.cleanup();
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. The prompt for the firmware " +
                                     "repository was not detected.");
                throw new Exception("Expected : " + "\"" + FIRMWARE_REPOSITORY_PROMPT + "\"" +
                                    " response did not occur.\n\nSession output:\n" +
                                    commandSession.getAllSessionMessages());
            }
    
            // Reply with the image directory and wait for the .netrc home directory prompt.
            expectedBehavior = commandSession.expectedResponse(
                           imageSourceDirectory + NL,
                           NETRC_DIRECTORY_PROMPT, 
                           TWENTY_SECONDS);
    
            if ( !expectedBehavior )
            {
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. The prompt for specifying the directory " +
                                     "where the .netrc file is to be created was not detected.");
                throw new Exception("Expected : " + "\"" + NETRC_DIRECTORY_PROMPT + "\"" +
                                    " response did not occur." +
                                    "\n\nSession output:\n" + 
                                    commandSession.getAllSessionMessages());
            }
    
            // Issue the expected response to "Enter Your Home Directory Path".
            if ( !commandSession.expectedResponse(NL, FTP_USER_PROMPT, FIVE_SECONDS))
            {
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. The prompt for the FTP username was not detected.");
                throw new Exception("Expected : \"" + FTP_USER_PROMPT + "\" prompt not detected.\n\nSession output:\n" + commandSession.getAllSessionMessages());
            }
    
            // Issue the expected response to "Enter ftp user".
            if ( !commandSession.expectedResponse(userName + NL, FTP_PASSWORD_PROMPT, FIVE_SECONDS))
            {
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. The prompt for the FTP password was not detected.");
                throw new Exception("Expected : \"" + FTP_PASSWORD_PROMPT + "\" prompt not detected.\n\nSession output:\n" + commandSession.getAllSessionMessages());
            }
    
            // Issue the expected response to "Enter ftp password".
            if ( commandSession.expectedResponse(password + NL, LOGIN_INCORRECT_MSG, FIVE_SECONDS))
            {
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. Unable to establish an FTP connection " +
                                     "with the username and password in effect.");
                throw new Exception("Expected : \"" + LOGIN_INCORRECT_MSG + "\" message was detected.\n\nSession output:\n" + commandSession.getAllSessionMessages());
            }
    
            // Ensure that the login was successful.
            
            // Was the "Login incorrect" message detected?
            if ( commandSession.getAllSessionMessages().indexOf("Login incorrect") != -1 ) 
            {
                // Even though we did not expect it, the login incorrect message was returned.
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. Unable to establish an FTP connection " +
                                     "with the username and password in effect.");
                throw new Exception("\n\nSession output:\n" + commandSession.getAllSessionMessages());
            }

            // Was the "Login failed" message detected?
            if ( commandSession.getAllSessionMessages().indexOf("Login failed") != -1 ) 
            {
                // Even though we did not expect it, the login failed message was returned.
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. Unable to establish an FTP connection " +
                                     "with the username and password in effect.");
                throw new Exception("\n\nSession output:\n" + commandSession.getAllSessionMessages());
            }
    
            // Ensure that an upload was successful.
            if ( !commandSession.waitfor(CLEANING_UP_MSG, uploadStorageArrayLimit) )
            {
                // Notify the rest of the world.
                log.println(this, 2, "Problem detected while running the " + imageSourceDirectory +
                                     "/6120.sh script. The time reserved for the upload process " +
                                     "has elapsed.");
                throw new Exception("Expected : FTP \"" + CLEANING_UP_MSG + "\" message was never detected" +
                                    "\n\nSession output:\n" + commandSession.getAllSessionMessages());
            }
        }
        catch (Exception e) 
        {
            // Output information regarding this failure.
            incrementProgress(2.0);

            // Send pertinent information regarding the failure.
            log.printStackTrace(this, 2, e);
            throw new InteractiveSessionException(e.getMessage());
        } finally {
            // Fully cleanup the session.
            if ( commandSession != null )
            {
                commandSession.cleanup();   
            }
        }
    }

    protected String getLine(String message, String allSessionMessages)
    {
        StringTokenizer tokens = null;
        tokens = new StringTokenizer(allSessionMessages, NL);

        String versionText = null;
        String token       = null;

        while ( tokens.hasMoreTokens() )
        {
            token = tokens.nextToken();
            if ( token.indexOf(message) != -1 )
            {
                versionText = token;
                break;
            }
        }    

        return versionText;
    } 

    protected int convertToMilliseconds(int timeInSeconds)
    {
        return (timeInSeconds * ONE_SECOND);
    }

    protected int convertStringToInteger(String minutes)
    {
        return (new Integer(minutes)).intValue();
    }

    protected void waitForEstablishedConnection(String host, String userName, String password) throws Exception
    {
        TelnetSession ts =  null;
        int retries = 0;
        int attempt = 0;
        boolean wrongState = false;

        // The number of time retries should be done to connect to controller.
        retries = convertStringToInteger(
                  properties.getProperty(
                  "patchpro.reconnect.controller.maxattempts",
                  "100"));

        while ( true )
        {
            try {
                ts = new TelnetSession();
                ts.connect(host, userName, password);
                
                // Issue the "port list" command to check the status of the controllers.        
                if ( ts.expectedResponse("port list" + CR, "offline", FIVE_SECONDS))
                {
                    wrongState = true;
                    ts.disconnect();
                    ts = null;
                    throw new Exception("The controller is not online."); 
                }
                log.println(this, 7, "All controllers are ONLINE");
                ts.disconnect();
                ts = null;
            } catch (Exception e) {
                if ( wrongState )
                {
                    // Toss the thrown exception upward.
                    throw new Exception(e.getMessage() +
                                        "\nSession:\n" +
                                        (ts != null ? ts.getAllSessionMessages() : ""));
                }
                if ( ts != null )
                {
                    ts.disconnect();
                    ts = null;
                }
               
                // Issue a GC to allow the system to recover during long running loops.
                System.gc();
                attempt++;
                log.println(this, 7, "Number of attempts to connect to master controller is " + attempt);

                // Wait before the next attempt.
                Thread.sleep(TEN_SECONDS);

                if ( attempt < retries )
                {
                    continue;
                }
           }

           // Either the attempts are used up or the controllers are online.
           if ( attempt >= retries) {
               throw new Exception("The amount of time reserved to reboot the storage array has expired.\nSession:\n" +
                                   (ts != null ? ts.getAllSessionMessages() : ""));
           } else {
               return;
           }
       }
    } // waitForEstablishedConnection
}
