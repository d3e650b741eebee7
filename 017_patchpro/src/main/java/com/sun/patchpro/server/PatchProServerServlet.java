/*
 * Implements the patch server's HTTP protocol: doGet and doPost share one dispatcher that picks a
 * protocol version, reads optional Basic credentials and routes on a single "action" parameter.
 * The actions are patch download, certificate revocation check, patch database or detector file
 * download, and an empty documentation reply. Each branch first rejects any parameter outside its
 * own allowed set, then validates values and reports the outcome as an HTTP status plus an integer
 * completion-code header. init must run first, because it builds the log, properties and
 * PatchServerProxy that every branch uses; the proxy does the lookups and streaming.
 */
package com.sun.patchpro.server;

import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.patch.IPatch;
import com.sun.patchpro.patch.MalformedPatchException;
import com.sun.patchpro.patch.PatchBundleInfo;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchImpl;
import com.sun.patchpro.patch.PatchInfoImpl;
import com.sun.patchpro.patch.PatchListImpl;
import com.sun.patchpro.patch.PatchProperties;
import com.sun.patchpro.patch.SecurePatchListImpl;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 *  Contains the servlet implementation for a protocol (version 2.0 & 2.1)
 *  between the patch server and various clients (e.g. localized and web versions).
 *  <PRE>
 *  GET/POST /servlet?action=patchDownload&version=2.0(2.1)&user=<value>&passwd=<value>&patchId=<id1>
 *     &patchId=<id2>
 *  </PRE>
 *
 *  <PRE>
 *  GET/POST /servlet?&action=isCertificateRevoked&serialNumber=<serialNumber>
 *  </PRE>
 */

public class PatchProServerServlet extends HttpServlet implements SingleThreadModel {

  /**
   * Only the first "version" value is compared against these two strings; 2.1 additionally enables
   * maxSize logging and the "rejects" response header during patchDownload.
   */
  protected static final String VERSION_2_0 = "2.0";
  protected static final String VERSION_2_1 = "2.1";
  /**
   * Reset at the start of every doPost and read by later steps of the same request; as an instance
   * field it depends on SingleThreadModel, under which the container does not dispatch concurrent
   * requests to one servlet instance.
   */
  protected String protocolVersion = "";

  // Contains the name of the default database the servlet returns.
  //

  public static final String DEFAULT_REQUESTED_DB_NAME = "patchprodb";

  // Contains the name of the default Detectors zip file the servlet returns.
  //

  public static final String DEFAULT_REQUESTED_DETECTORS_NAME= "pprodetectors";

  /**
   * All three are created in init and used by every request branch; destroy clears log and
   * properties.
   */
  protected PatchProLog log;
  protected PatchServerServletProperties properties;
  protected PatchServerProxy patchServerProxy;

  /**
   * Values written to the PatchProServletCompletionCode header so clients can tell failures apart
   * beyond the HTTP status, which is 400 for request errors and 500 for server-side ones;
   * GOOD_CERTIFICATE and EXPIRED_CERTIFICATE go into a separately named header instead.
   */
  public static final int SUCCESS = 0;
  public static final int DUPLICATE_PARAMETER = 4;
  public static final int INVALID_PARAMETER = 8;
  public static final int INVALID_REQUEST = 16;
  public static final int MISSING_PARAMETER =32;
  public static final int MISSING_VALUE	 = 36;
  public static final int IO_EXCEPTION = 48;
  public static final int EXCEPTION = 64;
  public static final int MALFORMED_PATCH_EXCEPTION = 100;
  public static final int DOWNLOADPATCH_EXCEPTION =110;
  public static final int NOT_SUPPORTED_EXCEPTION =120;
  public static final int PATCHBUNDLE_INFO_UNAVAILABLE =130;
  public static final int EXPIRED_CERTIFICATE =200;
  public static final int GOOD_CERTIFICATE =201;
  public static final int DOWNLOADPATCHDB_EXCEPTION =300;
  public static final int DOWNLOAD_REALIZATION_EXCEPTION =400;



  /**
   * GET and POST are handled identically, so a client may send parameters either in the query
   * string or in a form body.
   */
  public void doGet (HttpServletRequest request,
		     HttpServletResponse response)
    throws ServletException
  {
    doPost(request, response);
  }

  /**
   *
   *  Accepts the patchDownload, isCertificateRevoked, downloadPatchDB,
   *  downloadRealizationDetectors and getDocumentation actions.
   *
   */
  public void doPost (HttpServletRequest request,
		      HttpServletResponse response)
       throws ServletException
  {

    try {
      // SUCCESS is written first; setIntHeader replaces an existing header of the same name, so
      // only failure paths overwrite it and successful branches never have to set it.
      response.setIntHeader("PatchProServletCompletionCode", SUCCESS);
      response.setStatus(HttpServletResponse.SC_OK);

      String[] versionString=null;
      versionString = request.getParameterValues("version");

      // A missing version means 2.0; "2.0" or "2.1" are accepted; anything else, such as "2.2",
      // ends the request with 400 and INVALID_REQUEST before credentials or action are examined.
      if (versionString == null || versionString.length == 0) {
        // A missing version parameter implies a 2.0 request
        protocolVersion = VERSION_2_0;

      } else if (versionString[0].compareTo(VERSION_2_0) == 0) {
        protocolVersion = VERSION_2_0;
      } else if (versionString[0].compareTo(VERSION_2_1) == 0) {
        protocolVersion = VERSION_2_1;
      } else {
        String details = "Invalid request: Invalid version specified.";
        log.println(this, 3, details);
        response.setIntHeader("PatchProServletCompletionCode", INVALID_REQUEST);
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        return;
      }


      //code to extract the embedded authorization from an authorization header.
      String user = null;
      String passwd =null;
      // Credentials from a Basic Authorization header apply to every protocol version; the "basic
      // " prefix is matched case-insensitively and its six characters are skipped before decoding.
      String auth = request.getHeader("Authorization");
      if ((auth != null) && auth.toLowerCase().startsWith("basic ")) {
        String base64 = auth.substring(6).trim();
        // The MIME decoder tolerates line breaks inside the encoded text; the decoded bytes become
        // a String using the platform default charset.
        String creds = new String(Base64.getMimeDecoder().decode(base64));
        // The split is at the first colon only, so credentials "u:a:b" give user "u" and password
        // "a:b"; text with no colon ends the request with 400 and INVALID_REQUEST.
        int index = creds.indexOf(":");
        if (index < 0) {
          String details = "Invalid request: Malformed \"Authorization\" header.";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", INVALID_REQUEST);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        }
        user  = creds.substring(0,index);
        passwd = creds.substring(index+1);
        log.println(this, 7, "UserID from Auth header" + user);
      }

      log.println(this, 6,
		  "Protocol version: " + protocolVersion);

      // Exactly one action value is required; none or two or more give 400 with INVALID_REQUEST.
      String[] action = request.getParameterValues("action");

      if (action == null || action.length > 1) {
        String details = "Invalid request: Either the \"action\" parameter was not specified or multiple \"action\" parameters were detected.";
        log.println(this, 3, details);
        response.setIntHeader("PatchProServletCompletionCode", INVALID_REQUEST);
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        return;
      }

      // patchDownload
      //

      if (action[0].compareTo("patchDownload") == 0) {

        // Detect if any of the request parameters are NOT:  user | passwd | patchId | action | text | maxSize | version
        for (Enumeration e = request.getParameterNames() ; e.hasMoreElements() ;) {
          String itemName = (String)e.nextElement();
          // Any parameter name outside this whitelist, even one with an empty value, rejects the
          // whole request with INVALID_PARAMETER.
          if (!itemName.equals("action") && !itemName.equals("patchId") &&
              !itemName.equals("user") && !itemName.equals("passwd") && !itemName.equals("text")
              && !itemName.equals("maxSize") && !itemName.equals("version")) {
            String details = "Invalid \"patchDownload\" request: Unknown parameter \"" + itemName + "\" was detected.";
            log.println(this, 3, details);
            response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
          }
        }

        // user
        //
          String[] userString = null;
          String textString = ""; // default text string

        // Only protocol 2.0 reads credentials from query parameters; when present they replace the
        // values from the Authorization header, while 2.1 clients must use the header.
        if (protocolVersion.compareTo(VERSION_2_0) == 0) {
          userString = request.getParameterValues("user");
          String[] passwdString = request.getParameterValues("passwd");


          // Each single-valued parameter follows the same rule: absent is allowed, more than one
          // value gives DUPLICATE_PARAMETER, and one empty value gives MISSING_VALUE.
          if (userString != null) {
            if (userString.length > 1) {
              String details = "Invalid  \"patchDownload\" request: Multiple \"user\" parameters were "
              + " detected.";
              log.println(this, 3, details);
              response.setIntHeader("PatchProServletCompletionCode", DUPLICATE_PARAMETER);
              response.sendError(HttpServletResponse.SC_BAD_REQUEST);
              return;
            } else if (userString[0].equals("")) {
              String details = "Invalid  \"patchDownload\" request: Value was not specified for the specified \"user\" parameter.";
              log.println(this, 3, details);
              response.setIntHeader("PatchProServletCompletionCode", MISSING_VALUE);
              response.sendError(HttpServletResponse.SC_BAD_REQUEST);
              return;
            } else {
              user = userString[0];
            }
          }


        // passwd
        //
          if (passwdString != null) {
              if (passwdString.length > 1) {
                String details = "Invalid  \"patchDownload\" request: Multiple \"passwd\" parameters were "
                + " detected.";
                log.println(this, 3, details);
                response.setIntHeader("PatchProServletCompletionCode", DUPLICATE_PARAMETER);
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
              } else if (passwdString[0].equals("")) {
                String details = "Invalid  \"patchDownload\" request: Value was not specified for the specified \"passwd\"  parameter.";
                log.println(this, 3, details);
                response.setIntHeader("PatchProServletCompletionCode", MISSING_VALUE);
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
              } else {
                passwd = passwdString[0];
              }
            }

	}


	// Max Size param logging

	if (protocolVersion.compareTo(VERSION_2_0) != 0) {
          // maxSize is only logged; it does not reach the patch list or the proxy.
          String[] maxSize = request.getParameterValues("maxSize");


          if(maxSize != null && maxSize.length >0 ) {
            log.println(this, 7,  "maxSize specified: " +
              maxSize[0]);
          }
	}


        // text
        //
        String[] textString1 = request.getParameterValues("text");
        // The text value is handed to the patch list constructor below; without the parameter the
        // list gets "".
        if (textString1 != null) {
          if (textString1.length > 1) {
            String details = "Invalid  \"patchDownload\" request: Multiple \"text\" parameters were "
            + "detected.";
            log.println(this, 3, details);
            response.setIntHeader("PatchProServletCompletionCode", DUPLICATE_PARAMETER);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
          } else if (textString1[0].equals("")) {
            String details = "Invalid  \"patchDownload\" request: Value was not specified for the specified \"text\" parameter.";
            log.println(this, 3, details);
            response.setIntHeader("PatchProServletCompletionCode", MISSING_VALUE);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
          } else {
            textString = textString1[0];
          }
        }


        // patchId
        //
        String[] patchIDs = request.getParameterValues("patchId");
        // Requests need at least one patchId, and user and passwd must be both present or both
        // absent; a user with no password, from either source, gives MISSING_PARAMETER.
        if (patchIDs == null || ((user != null) && (passwd == null) )
	    || ((user == null) && (passwd != null) )) {
          String details = "Invalid \"patchDownload\" request: A required \"patchID\", \"user\" and/or \"passwd\" parameter was not specified";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", MISSING_PARAMETER);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        } else {

          PatchListImpl plist = null;

          // With credentials the secure list carries them to the proxy; without them an anonymous
          // PatchListImpl is used.
          if (user != null) {
              plist =  new SecurePatchListImpl(user, passwd, textString);
          }else {
             plist = new PatchListImpl(textString);
          }

          IPatch tmpIPatch = null;
          // One PatchInfoImpl with empty obsolescence, requirement, OS and property fields is
          // shared by every PatchImpl built below, so only the patch ID differs between entries.
          PatchInfoImpl pii = new PatchInfoImpl ();
          pii.setObsolesces("");
          pii.setRequires("");
          pii.setOS("");
          pii.setProperties(new PatchProperties(""));

          try {
            //
            //  Create a list of patches to be downloaded
            //
            for (int i = 0; i < patchIDs.length; i++) {
              tmpIPatch = new IPatch(new PatchImpl (pii, new PatchID(patchIDs[i])));

              plist.addIPatch(tmpIPatch);
              // Selection uses the loop index, so it relies on each added patch landing at
              // position i of the list.
              plist.setSelectionStatus(i, true);
            }

          } catch (MalformedPatchException mtpe) {

            // A MalformedPatchException for any one ID aborts the whole request with 500 and
            // MALFORMED_PATCH_EXCEPTION; nothing is downloaded.
            log.println(this, 3,
                        "Problem detected while servicing \"patchDownload\" request. " +
                        "Exception: " + mtpe);
            response.setIntHeader("PatchProServletCompletionCode",
                MALFORMED_PATCH_EXCEPTION);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;

          }

	  // Download
          //
          String rejects = "";
          String patchFiles = "";

          ServletOutputStream os = response.getOutputStream();

          response.setContentType("application/octet-stream");
          // The proxy reports one entry per bundle; a negative size marks a bundle that cannot be
          // delivered, and a null result aborts with PATCHBUNDLE_INFO_UNAVAILABLE.
          PatchBundleInfo[] pbi = patchServerProxy.getDownloadedPatchBundlesInfo(plist);

          log.println(this, 7,
                  "patchList.size: " + plist.size());

          if (pbi == null) {
            String details = "Problem detected while servicing \"patchDownload\" request. " +
                             "Cannot access patch bundle information." ;
            log.println(this, 3,details);
            response.setIntHeader("PatchProServletCompletionCode",
				  PATCHBUNDLE_INFO_UNAVAILABLE);
	    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
          }

          int responseCode = HttpServletResponse.SC_OK;

          // Bundles are split into "patchFiles" and "rejects" lists, each entry "name&size" joined
          // by "|"; any rejected bundle downgrades the status to 206 for both protocol versions.
          for (int i = 0; i < pbi.length; i++) {
             long patchSize = pbi[i].getPatchBundleSize();
             if (patchSize < 0 ) {
                // A negative size means the bundle could not be downloaded
                if (!rejects.equals( "" ) ) {
                       rejects += "|" ;
                }
                String fullName = pbi[i].getPatchBundleName();
                // The rejected name is cut at its first dot and the size is negated: bundle
                // "123456-01.zip" with size -3 becomes "123456-01&3"; a name with no dot makes
                // substring throw, which the outer catch reports as EXCEPTION.
                rejects += fullName.substring(0, fullName.indexOf("."))  +
                       "&"  + Long.toString(-patchSize);
                responseCode = HttpServletResponse.SC_PARTIAL_CONTENT;

            } else {
               if( !patchFiles.equals( "" ) ){
                           patchFiles += "|" ;
                         }
                 // Delivered bundles keep their full name: "a.zip" of 100 bytes then "b.zip" of
                 // 200 bytes give "a.zip&100|b.zip&200".
                 patchFiles +=  pbi[i].getPatchBundleName() +
                 "&" + Long.toString(patchSize);
            }
          }

          log.println(this, 7, "patchFiles: " +patchFiles);

          log.println(this, 7, "rejects: " +rejects);

         // Assign the appropriate value to patchFiles  header here.
         response.setHeader("patchFiles", patchFiles);

         // A 2.0 client receives no rejects header and only sees rejected bundles as missing from
         // patchFiles together with status 206.
         if ((protocolVersion.compareTo(VERSION_2_1) ==0) &&
             (rejects.compareTo("") != 0 ) ) {
             response.setHeader("rejects", rejects);
         }

         // Headers and status are set before downloadPatches writes any body bytes, since they
         // cannot change once the response is committed.
         response.setStatus(responseCode);


          try {
            // The proxy writes the selected bundles straight to the response stream.
            patchServerProxy.downloadPatches(plist, os);

          } catch (DownloadPatchException dpe) {
            String details = "Problem detected while servicing \"patchDownload\" request. " +
                             "Cannot download patch bundle.";

            log.println(this, 3,details);
            log.printStackTrace(this, 3, dpe);
            response.setIntHeader("PatchProServletCompletionCode",
                DOWNLOADPATCH_EXCEPTION);
	    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;

          } catch (NotSupportedException nse) {
            String details = "Problem detected while servicing \"patchDownload\" request." +
              " \"patchDownload\" request is not supported.";
            log.println(this, 3,
                  details);
            log.printStackTrace(this, 3, nse);
            response.setIntHeader("PatchProServletCompletionCode",
                NOT_SUPPORTED_EXCEPTION);

            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
          } catch (Exception e) {
            String details = "Problem detected while servicing \"patchDownload\" request. ";
            log.println(this, 3,
                  details);
            log.printStackTrace(this, 3, e);

            response.setIntHeader("PatchProServletCompletionCode", EXCEPTION);
	    response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
          }

          log.println(this, 7, "PatchProServerServlet.patchDownload done. Status: "
                       + responseCode);
          return;
        }
      }


      // Certificate Revocation List
      //

      else if (action[0].compareTo("isCertificateRevoked") == 0) {

        log.println(this, 7, "Received a isCertificateRevoked request.");

        // Detect if any of the request parameters are NOT:  serialNumber | action | version
        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
          String itemName = (String)e.nextElement();
          if (!itemName.equals("action") && !itemName.equals("serialNumber") &&
              !itemName.equals("version")) {
            String details = "Invalid \"isCertificateRevoked\" request: Unknown parameter \""
                              + itemName + "\" detected.";
            log.println(this, 3, details);
            response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
          }
        }

        // serial number
        //
        String[] patchId = null;

        // Checks run in this order, so "serialNumber=&serialNumber=x" gives MISSING_VALUE rather
        // than DUPLICATE_PARAMETER because the empty first value is seen first.
        String[] serialNumber = request.getParameterValues("serialNumber");
        if (serialNumber == null) {
          String details = "Invalid \"isCertificateRevoked\" request: The required \"serialNumber\" parameter was not specified.";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", MISSING_PARAMETER);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        } else if (serialNumber[0].equals("")) {
          String details = "Invalid  \"isCertificateRevoked\" request: Value was not specified for the"
                           + "specified \"serialNumber\" parameter.";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", MISSING_VALUE);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        } else if (serialNumber.length > 1) {
          String details = "Invalid \"isCertificateRevoked\" request: Multiple \"serialNumber\" parameters are not allowed.";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", DUPLICATE_PARAMETER);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        } else {

          // The answer travels only in the patchproServiceCompletionCode header: 200 for revoked,
          // 201 for good; the body is empty and PatchProServletCompletionCode stays SUCCESS.
          if (patchServerProxy.isCertificateRevoked(serialNumber[0])) {
            log.println(this, 6, "Certificate has been revoked for " + serialNumber[0]);
            response.setIntHeader("patchproServiceCompletionCode",
                  (EXPIRED_CERTIFICATE));
          } else {
            log.println(this, 6, "This certificate is good: " + serialNumber[0]);
            response.setIntHeader("patchproServiceCompletionCode",
                  (GOOD_CERTIFICATE));
          }
          return;
        }
      }


      // Patch Database download
      //
      else if (action[0].compareTo("downloadPatchDB") == 0) {

        // Detect if any of the request parameters are NOT:  version | name | action
        for (Enumeration e = request.getParameterNames() ; e.hasMoreElements() ;) {
          String itemName = (String)e.nextElement();
          if (!itemName.equals("action") && !itemName.equals("version") &&
              !itemName.equals("name" ) ) {
            String details = "Invalid \"downloadPatchDB\" request: Unknown parameter \""
                              + itemName + "\" detected.";
            log.println(this, 3,details);
            response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
          }
        }

        // getParameter returns the first value, so duplicate "name" parameters are not rejected
        // here; without one the default database name is served.
        String databaseName =  request.getParameter("name");


        if(databaseName == null)
           databaseName = DEFAULT_REQUESTED_DB_NAME;

        // The name is checked before it reaches the proxy, so values like "../x" or "a\b" end with
        // 400 and INVALID_PARAMETER.
        if (!isPlainName(databaseName)) {
          String details = "Invalid \"downloadPatchDB\" request: Invalid \"name\" parameter.";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        }

        log.println(this, 7, "Requested Database Name: " + databaseName);

        // Response is an application/octet-stream
        response.setContentType("application/octet-stream");

        ServletOutputStream outputStream = response.getOutputStream();
        InputStream downloadStream;

        try {
          // The proxy resolves the name to a file, which is opened here; the stream is closed in
          // the finally block below.
          downloadStream = new FileInputStream(patchServerProxy.downloadPatchDB(databaseName));

        } catch (PatchProException ppe) {
          String details = "Problem detected while servicing \"downloadPatchDB\" request. "
                            + ppe.getMessage();
          log.println(this, 3,details);

          response.setIntHeader("PatchProServletCompletionCode",
            (DOWNLOADPATCHDB_EXCEPTION));
          // A wrapped FileNotFoundException means the requested file is absent and gives 404; any
          // other cause is logged with its stack trace and gives 500, both with
          // DOWNLOADPATCHDB_EXCEPTION.
          if(ppe.getTargetException() instanceof FileNotFoundException) {
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
          }
          else {
            log.printStackTrace(this, 3, ppe);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
          }
          return;
        }

        //  Copy InputStream to response's OuputStream
        try {
          // An IOException while copying is only logged: status 200 may already be sent, so the
          // client can receive a truncated body.
          copyStream(outputStream, downloadStream);
        } catch (IOException ioe ) {
           log.println(this, 3,
             "downloadPatchDB - IOException while copying:  " + ioe.getMessage());
        }
        finally {
           // If close itself throws, the outer IOException handler reports IO_EXCEPTION and
           // rethrows as ServletException.
           downloadStream.close();
        }

        return;
      }


      // Patch Realization Detectors download
      //
      else if (action[0].compareTo("downloadRealizationDetectors") == 0) {

        // Detect if any of the request parameters are NOT:  version | name | action
        for (Enumeration e = request.getParameterNames() ; e.hasMoreElements() ;) {
          String itemName = (String)e.nextElement();
          if (!itemName.equals("action") && !itemName.equals("version") && !itemName.equals("name")) {
            String details = "Invalid \"downloadRealizationDetectors\" request: Unknown parameter \""
                               + itemName + "\" detected";
            log.println(this, 3,details);
            response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
          }
        }

        // Same handling as downloadPatchDB, with the detector default name and
        // DOWNLOAD_REALIZATION_EXCEPTION on failure.
        String detectorsName =  request.getParameter("name");

        if(detectorsName == null)
           detectorsName = DEFAULT_REQUESTED_DETECTORS_NAME;

        if (!isPlainName(detectorsName)) {
          String details = "Invalid \"downloadRealizationDetectors\" request: Invalid \"name\" parameter.";
          log.println(this, 3, details);
          response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
          response.sendError(HttpServletResponse.SC_BAD_REQUEST);
          return;
        }

        log.println(this, 7, "Requested Detector Name: " + detectorsName);

        // Response is an application/octet-stream
        response.setContentType("application/octet-stream");

        ServletOutputStream outputStream = response.getOutputStream();
        InputStream downloadStream;

        try {
          downloadStream = new FileInputStream(patchServerProxy.downloadRealizationDetectors(detectorsName));

        } catch (PatchProException ppe) {
            String details = "Problem detected while servicing \"downloadRealizationDetectors\" request. "
                              + ppe.getMessage();
            log.println(this, 3,details);


          response.setIntHeader("PatchProServletCompletionCode",
            (DOWNLOAD_REALIZATION_EXCEPTION));
          // Missing detector file gives 404; other proxy failures give 500 after a stack trace.
          if(ppe.getTargetException() instanceof FileNotFoundException) {
                response.setStatus(HttpServletResponse.SC_NOT_FOUND);
                response.sendError(HttpServletResponse.SC_NOT_FOUND);
          }
          else {
            log.printStackTrace(this, 3, ppe);
            response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
          }
          return;
        }

        //  Copy InputStream to response's OuputStream
        try {
          // Copy errors are logged only, as for the database download.
          copyStream(outputStream, downloadStream);
        } catch (IOException ioe ) {
           log.println(this, 3,
                       "downloadRealizationDetectors - IOException while copying:  " + ioe.getMessage());
        }
        finally {
           downloadStream.close();
        }

        log.println(this, 7, "PatchProServerServlet.downloadRealizationDetectors done.");
        return;
      }


      // Patch Readme download
      //
      else if (action[0].compareTo("getDocumentation") == 0) {

        log.println(this, 7, "Received a getDocumentation request.");

        // Detect if any of the request parameters are NOT:  patchId | action | version
        for (Enumeration e = request.getParameterNames() ; e.hasMoreElements() ;) {
          // A request passing this check falls through to the end of the try block, leaving status
          // 200, completion code SUCCESS and no body.
          String itemName = (String)e.nextElement();
          if (!itemName.equals("action") && !itemName.equals("version") &&
              !itemName.equals("patchId")) {
             String details = "Invalid \"getDocumentation\" request: Unknown parameter \""
                               + itemName + "\" detected";
             log.println(this, 3,details);
             response.setIntHeader("PatchProServletCompletionCode", INVALID_PARAMETER);
             response.sendError(HttpServletResponse.SC_BAD_REQUEST);
             return;
          }
        }

        // A valid request gets an empty response.

      }

      // Unknown request.
      //
      else {
        // Any action value other than the five handled above gives 400 with INVALID_REQUEST.
        String details = "Unknown \"action\" request was specified.";
        log.println(this, 3,details);
        response.setIntHeader("PatchProServletCompletionCode", INVALID_REQUEST);
        response.sendError(HttpServletResponse.SC_BAD_REQUEST);
        return;
      }

    } catch (IOException ioe) {
      // IOExceptions from any branch, including sendError and close, set IO_EXCEPTION and 500,
      // then surface to the container as a ServletException carrying only the message text.
      log.printStackTrace(this, 3, ioe);
      response.setIntHeader("PatchProServletCompletionCode", IO_EXCEPTION);
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      throw new ServletException(ioe.toString());
    } catch (Exception e) {
      // All other exceptions are handled the same way with the EXCEPTION code.
      log.printStackTrace(this, 3, e);
      response.setIntHeader("PatchProServletCompletionCode", EXCEPTION);
      response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      throw new ServletException(e.toString());
    }
  }


  /**
   * This helper method copies an arbitrarily large <code>InputStream</code>
   * to an <code>OuputStream</code>
   *
   * @param output An <code>OuputStream</code> to write to
   * @param input An <code>InputStream</code> to read from
   *
   */
  private void copyStream(OutputStream output,InputStream input) throws IOException
  {
    // The buffer is 100 * 1024 = 102400 bytes, so memory use stays fixed whatever the file size.
    int size = 100 * 1024;
    byte[] temp = new byte[size];
    int bytesRead;
    // read returns -1 only at end of stream, and only the bytesRead filled bytes are written;
    // neither stream is flushed or closed here, leaving that to the caller.
    while((bytesRead = input.read(temp)) != -1) {
      output.write(temp,0,bytesRead);
    }
  }

  /**
   * Returns true if the given name is a single file name without any
   * directory components.
   */
  private static boolean isPlainName(String name)
  {
    // Accepts "patchprodb" but rejects "", ".", "..", and anything containing '/', '\\' or a NUL
    // character, so the name cannot point into another directory.
    return name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0
        && name.indexOf('\0') < 0 && !name.equals(".") && !name.equals("..");
  }

  /**  Perform servlet initialization.
    *
    *  During initialization, the servlet creates an instance of the
    *  PatchProLog class and instantiates a PatchServerProxy object.
    */

  public synchronized void	init(ServletConfig config)
    throws ServletException
  {
    // super.init runs first so the stored ServletConfig is available to inherited methods.
    super.init(config);
    log = PatchProLog.getInstance();
    // The shared log instance is pointed at the servlet context log, so all later println calls go
    // there.
    log.setLogger(new ServletLog(config.getServletContext()));
    properties = new PatchServerServletProperties(config);

    try {
      // Proxy construction failures are wrapped in ServletException, which under the servlet
      // specification keeps the container from placing this servlet in service.
      patchServerProxy = new PatchServerProxy(properties);
    } catch (PatchServerProxyException psp) {
      throw new ServletException(psp.toString(), psp);
    } catch (PatchProException ppe) {
      throw new ServletException(ppe.toString(), ppe);
    }

    // Only the exact string "true" enables this debug line; a missing property defaults to
    // "false".
    if (properties.getProperty("patchpro.debug", "false").equals("true")) {
      log.println(this, 7,
                "PatchProServerServlet: patchsvr.source.0.url is " +
                properties.getProperty("patchsvr.source.0.url"));
    }
  }


  public void destroy() {
    log.println(this, 7, "PatchProServerServlet: destroy...");
    // After destroy, log is null, so any request still arriving would fail at its first log call.
    log = null;
    properties = null;
  }


}
