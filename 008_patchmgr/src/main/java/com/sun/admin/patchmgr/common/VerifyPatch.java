/*
 * Checks proposed patch additions and removals against installed, spooled and scheduled patches,
 * and turns each finding into localized message text. verifyPatchToAdd walks the per-patch results
 * of a PreVerifyProcess run. verifyPatchesToRemove walks the installed PatchMgrObj list against a
 * removal list. verifyPatchPropsConfig reads the property flags of patches already scheduled. Each
 * collects blocking messages in a local vector and hands it to coaleseMessages, which returns null
 * when nothing blocks; advisory text goes into the caller's infoMessages vector when one is given.
 * Revision comparisons all go through isEqualOrLaterPatchRev, which splits ids at the first hyphen
 * into a base number and a numeric revision, and every method is static, so calls share no state.
 */
package com.sun.admin.patchmgr.common;

import com.sun.admin.cis.common.ResourceStrings;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Groups the add, remove and scheduled-property checks with the id parsing helpers they share; it
 * has no fields.
 */
public class VerifyPatch {

    /**
     * Returns null when the patch can be added, otherwise the blocking messages joined by
     * newlines. Element 0 of the verification result is treated as the patch being added, since
     * its messages use patchId. Later elements are treated as patches it needs, and their messages
     * name getPatchToBeChecked(). Required patches that are neither installed nor superseded are
     * appended to requiredPatchesOut, or reported as errors when that is null. A null infoMessages
     * drops all advisory text, and systemPatches is read here as a vector of patch id strings.
     */
    public static String verifyPatchToAdd(
        String patchId, 
        Vector infoMessages,
        Vector requiredPatchesOut,
        Hashtable spooledPatchList, 
        Vector patchesScheduledForAdd,
        Hashtable scheduledPatches,
        Vector systemPatches,
        String operatingSystem,
        String arch,
        ResourceBundle errMsgs) {
        
        // Blocking messages gathered here become the return value. requiredPatchesRetBlock gathers
        // the ids of needed patches that must still be added, and it is only turned into messages
        // or handed to the caller after the loop.
        Vector verifyMessages = new Vector();	   	
        Vector requiredPatchesRetBlock = new Vector();
        String verifyMessage = null;
        PatchVerificationObj verifyPatchObj;

        // pre verify the patch.
        PreVerifyProcess p = new PreVerifyProcess(patchId,
                                spooledPatchList,
                                patchesScheduledForAdd,
                                scheduledPatches,
                                operatingSystem,
                                arch,
                                systemPatches);
        // A null result from the pre-verification ends the method at once with null. That is the
        // same value that signals success, so the caller sees no messages and no required patches
        // in that case.
        Vector vec = p.verifyPatch();
        if (vec == null) {
            return null;
        }
        // Display the results of the verification.
        verifyMessage = null;
        // Every break in the chain below leaves this loop, not just the current element, so the
        // first blocking finding stops all checks on later elements. Required patches recorded
        // before that point are still reported after the loop.
        for (int i = 0; i < vec.size(); i++) {
            verifyPatchObj = (PatchVerificationObj)vec.elementAt(i);
            // sh is null when the checked patch has no spooled data. It is also cleared further
            // down when a needed patch turns out to be obsoleted, which keeps the property block
            // at the end of the loop body from reporting on it.
            SpooledPatchData sh = verifyPatchObj.getSpooledPatchData();

            // -------------------------------------------------------------	
            // Determine what to do if a required patch is missing.
            // Unless the patch or a later revision is already on the
            // system, the latest spooled revision of it is recorded as
            // a required patch.
            // -------------------------------------------------------------	
            if ((verifyPatchObj.getPatchHasBeenApplied() != true) && (i != 0)) {
                // Only required entries (i not 0) that are not yet applied get here. A newer
                // applied revision counts as satisfied straight away, and the loop below stops as
                // soon as one installed id satisfies the requirement.
                boolean foundThisOne = false;

                if (verifyPatchObj.getNewerPatchRevHasBeenApplied() == true) {
                    foundThisOne = true; 
                }

                // -------------------------------------------------------------
                // If the patch is required make sure it has not been applied.
                // -------------------------------------------------------------	
                for (int x = 0; 
                     (x < systemPatches.size()) && (foundThisOne == false); 
                     x++) {
                    // Each installed patch is read here as a plain id string, unlike
                    // verifyPatchesToRemove, where the same parameter name holds PatchMgrObj
                    // records.
                    String patchName = (String)systemPatches.elementAt(x);
                    // True when the installed id is the same as, or a later revision of, the
                    // required one: with 123456-02 required, an installed 123456-04 satisfies it
                    // but 123456-01 does not.
                    if (VerifyPatch.isEqualOrLaterPatchRev(
                            verifyPatchObj.getPatchToBeChecked(), 
                            patchName)) {
                        foundThisOne = true;
                    }
                }

                if (foundThisOne == false) {
                    // Scans every spooled id and moves patchName forward each time a key is a
                    // later revision of the current pick, so the result is the highest spooled
                    // revision whatever order the Hashtable yields. Example: needing 123456-02
                    // with 123456-01, 123456-04 and 123456-03 spooled, 01 is skipped and the pick
                    // ends at 123456-04. If no key matches, the required id itself is recorded.
                    Enumeration patchEnum = spooledPatchList.keys();
                    String patchName = verifyPatchObj.getPatchToBeChecked();

                    while (patchEnum.hasMoreElements()) {
                        String tmpPatchName = (String)patchEnum.nextElement();
                        if (VerifyPatch.isEqualOrLaterPatchRev(patchName, 
                                tmpPatchName)) {
                            // Only a key with the same base and an equal or higher revision
                            // replaces the pick, so spooled revisions below the required one are
                            // never chosen.
                            patchName =  tmpPatchName; 
                        }
                    }
                    // Recorded before the chain below runs, so a later obsolescence branch for
                    // this element can take it back out of the list.
                    requiredPatchesRetBlock.add(patchName);
                }
            }

            // -------------------------------------------------------------	
            // Determine what to do if the patch has been applied to the system.
            // -------------------------------------------------------------	
            if ((verifyPatchObj.getPatchHasBeenApplied() == true) && (i == 0)) {
                // From here on the code is an if-else ladder, so at most one branch runs per
                // element and the order of the tests sets their priority. An already applied
                // target patch is reported with its own id and ends the whole verification.
                Object o[] = {patchId};
                verifyMessage = MessageFormat.format(
                            ResourceStrings.getString(errMsgs, "er_patch_exists"), 
                            o);
                verifyMessages.add(verifyMessage);
                break;
            }
            else 
                // --------------------------------------------------------
                // If the patch has been pre verified but not installed.
                // --------------------------------------------------------
                if ((verifyPatchObj.getPatchIsInThePreVerifiedList() == true) && 
                    (i == 0)) {
                    // A target already present in the pre-verified list is reported the same way
                    // and also ends the loop.
                    Object o[] = {patchId};
                    verifyMessage = MessageFormat.format(ResourceStrings.getString(
                            errMsgs, 
                            "er_patch_exists_prev"), o);
                    verifyMessages.add(verifyMessage);
                    break;

                }
                else 
                    // -------------------------------------------------------------	
                    // Determine what to do if the patch not found in the spool.
                    // -------------------------------------------------------------	
                    if ((sh == null) && 
                        (verifyPatchObj.getPatchHasBeenApplied() == false) && 
                        (verifyPatchObj.getNewerPatchRevHasBeenApplied() == 
                        false) && (i != 0)) {
                        // A required patch that is missing from the spool, not installed and not
                        // superseded by a newer installed revision is reported. This branch does
                        // not break, so the remaining required patches are still checked, and the
                        // id stays in requiredPatchesRetBlock.
                        Object o[] = {verifyPatchObj.getPatchToBeChecked() };
                        verifyMessage = MessageFormat.format(
                                ResourceStrings.getString(
                                errMsgs, 
                                "er_patch_does_not_exist_in_spool"), 
                                o);
                        verifyMessages.add(verifyMessage);
                    }
                    else {

                        // -------------------------------------------------------------	
                        // Determine what to do if the patch is not for the local OS.
                        // -------------------------------------------------------------	
                        if ((sh != null) && 
                            (verifyPatchObj.getValidSunOS() == false)) {
                            // Unlike the branches above, the OS and architecture tests have no
                            // index condition, so an incompatible required patch blocks too. The
                            // arguments are the local value, the spooled patch id and the release
                            // recorded for the patch, and the loop ends here.
                            Object o[] = {
                                operatingSystem, 
                                sh.getPatchId(), 
                                sh.getSunOsRelease()};
                            verifyMessage = MessageFormat.format(
                                    ResourceStrings.getString(
                                        errMsgs, 
                                        "er_incompatible_os"), 
                                    o);
                            verifyMessages.add(verifyMessage);
                            break;
                        }
                        else 
                            // -------------------------------------------------------------	
                            // Determine what to do if the patch is not for the local HW arch.
                            // -------------------------------------------------------------	
                            if ((sh != null) && 
                                (verifyPatchObj.getValidArch() == false)) {
                                // Same shape as the OS test, comparing the local architecture with
                                // the one recorded for the spooled patch.
                                Object o[] = {
                                    arch, 
                                    sh.getPatchId(), 
                                    sh.getArchitecture()};
                                verifyMessage = MessageFormat.format(
                                        ResourceStrings.getString(
                                            errMsgs, 
                                            "er_incompatible_arch"), 
                                        o);
                                verifyMessages.add(verifyMessage);
                                break;
                            }
                            else 
                                // -------------------------------------------------------------	
                                // Are there newer versions of the target patch on the system.
                                // -------------------------------------------------------------	
                                if ((verifyPatchObj.getNewerPatchRevHasBeenApplied() 
                                     == true) && (i == 0)) {
                                    // Newer-revision findings only block for the target patch. For
                                    // required entries, a newer installed revision was already
                                    // accepted above as meeting the requirement.
                                    Object o[] = {patchId};
                                    verifyMessage = MessageFormat.format(
                                            ResourceStrings.getString(
                                            errMsgs, 
                                            "er_newer_ver_exists"), 
                                            o);
                                    verifyMessages.add(verifyMessage);
                                    break;
                                }
                                else 
                                    // -------------------------------------------------------------	
                                    // Are there newer versions of the target patch in the pre verified list.
                                    // -------------------------------------------------------------	
                                    if ((verifyPatchObj.getPreVerifiedListHasNewerRev() 
                                         == true) && (i == 0)) {
                                        // Checks the pre-verified list for a newer revision of the
                                        // target, again only for element 0.
                                        Object o[] = {patchId};
                                        verifyMessage = MessageFormat.format(
                                                ResourceStrings.getString(
                                                errMsgs, 
                                                "er_newer_ver_exists_prev"), 
                                                o);
                                        verifyMessages.add(verifyMessage);
                                        break;
                                    }
                                    else 
                                        // -------------------------------------------------------------	
                                        // Are there older versions of the target patch in the pre verified list.
                                        // -------------------------------------------------------------	
                                        if (verifyPatchObj.getPreVerifiedListHasOlderRev() 
                                            == true) {
                                            // This test has no index condition, so an older
                                            // revision in the pre-verified list blocks whether it
                                            // concerns the target or a required patch.
                                            Object o[] = {patchId};
                                            verifyMessage = MessageFormat.format(
                                                    ResourceStrings.getString(
                                                    errMsgs, 
                                                    "er_older_ver_exists_prev"), 
                                                    o);
                                            verifyMessages.add(verifyMessage);
                                            break;
                                        }
                                        else 

                                            // -------------------------------------------------------------	
                                            // Are there conflicts with patches on the system.
                                            // HAS NO SAVE CASE
                                            // -------------------------------------------------------------	
                                            if (verifyPatchObj.getAPatchOnSystemHasConflict() 
                                                == true) {
                                                // One message is produced per conflicting installed
                                                // patch, with the target id first and the
                                                // conflicting id second. Only then does the loop
                                                // end, so all conflicts of this element are listed
                                                // together.
                                                Vector conflicts = verifyPatchObj.getPatchOnSystemHasConflictList();
                                                for (int y = 0; 
                                                     y < conflicts.size(); 
                                                     y++) {
                                                    Object o[] = {
                                                        patchId, 
                                                        (String)conflicts.elementAt(y)};
                                                    verifyMessage = MessageFormat.format(
                                                            ResourceStrings.getString(
                                                            errMsgs, 
                                                            "er_conflict_patch_onsys"), 
                                                            o);
                                                    verifyMessages.add(verifyMessage);
                                                }
                                                break;
                                            }
                                            else 
                                                // -------------------------------------------------------------	
                                                // Are there conflicts with patches in the pre verified list.
                                                // HAS NO SAVE CASE
                                                // -------------------------------------------------------------	
                                                if (verifyPatchObj.getPreVerifiedPatchHasConflict() 
                                                    == true) {
                                                    // Same pattern as the installed-patch conflicts,
                                                    // using the pre-verified conflict list.
                                                    Vector conflicts = verifyPatchObj.getPreVerifiedPatchHasConflictList();
                                                    for (int y = 0; 
                                                         y < conflicts.size(); 
                                                         y++) {
                                                        Object o[] = {
                                                            patchId, 
                                                            (String)conflicts.elementAt(y)};
                                                        verifyMessage = MessageFormat.format(
                                                                ResourceStrings.getString(
                                                                errMsgs, 
                                                                "er_conflict_patch_prev"), 
                                                                o);
                                                        verifyMessages.add(verifyMessage);
                                                    }
                                                    break;
                                                }
                                                else 

                                                    // -------------------------------------------------------------	
                                                    // Does this patch conflict with patches on the system.
                                                    // HAS NO SAVE CASE
                                                    // -------------------------------------------------------------	
                                                    if (verifyPatchObj.getThisPatchConflictsWithAnExistingPatch() 
                                                        == true) {
                                                        // Here the argument order is reversed: the existing
                                                        // patch id is argument 0 and patchId is argument 1.
                                                        // Every entry in the list gets its own message
                                                        // before the loop ends.
                                                        Vector conflicts = verifyPatchObj.getThisPatchConflictsList();

                                                        for (int t = 0; 
                                                             t < conflicts.size(); 
                                                             t++) {
                                                            Object o[] = {
                                                                (String)conflicts.elementAt(t), 
                                                                patchId};
                                                            verifyMessage = MessageFormat.format(
                                                                    ResourceStrings.getString(
                                                                    errMsgs, 
                                                                    "er_patch_onsys_conflict"), 
                                                                    o);
                                                            verifyMessages.add(verifyMessage);
                                                        }
                                                        break;
                                                    }
                                                    else 

                                                        // -------------------------------------------------------------	
                                                        // Does this patch conflict with patches in the pre verified list.
                                                        // HAS NO SAVE CASE
                                                        // -------------------------------------------------------------	
                                                        if (verifyPatchObj.getConflictsWithPreVerifiedPatch() 
                                                            == true) {
                                                            // Mirrors the previous branch for pre-verified
                                                            // patches, with the same reversed argument order.
                                                            Vector conflicts = verifyPatchObj.getPatchConflictsWithVerifiedPatchList();

                                                            for (int t = 0; 
                                                                 t < conflicts.size(); 
                                                                 t++) {
                                                                Object o[] = {
                                                                    (String)conflicts.elementAt(t), 
                                                                    patchId};
                                                                verifyMessage = MessageFormat.format(
                                                                        ResourceStrings.getString(
                                                                        errMsgs, 
                                                                        "er_patch_prev_conflict"), 
                                                                        o);
                                                                verifyMessages.add(verifyMessage);
                                                            }
                                                            break;
                                                        }
                                                        else 

                                                            // -------------------------------------------------------------	
                                                            // Are there patches in the system that will be obsoleted 
                                                            // by this patch.
                                                            // -------------------------------------------------------------	
                                                            if (verifyPatchObj.getObsolescedByAnExistingPatch()) {
                                                                // Installed patches that this patch obsoletes are
                                                                // not a blocking finding. Each gets an advisory
                                                                // message in infoMessages, and the loop carries on
                                                                // to the property checks and later elements.
                                                                Vector obsoletes = verifyPatchObj.getPatchObsoletesList();
                                                                for (int y = 0; 
                                                                     y < obsoletes.size(); 
                                                                     y++) {
                                                                    Object o[] = {
                                                                        patchId, 
                                                                        (String)obsoletes.elementAt(y)};
                                                                    verifyMessage = MessageFormat.format(
                                                                            ResourceStrings.getString(
                                                                            errMsgs, 
                                                                            "er_patch_onsys_obsoleted"), 
                                                                            o);
                                                                    if (infoMessages != null) 
                                                                        infoMessages.add(verifyMessage);

                                                                }
                                                            }
                                                            else 
                                                                // -------------------------------------------------------------	
                                                                // Are there patches in the pre verified list that
                                                                // obsolete this patch.
                                                                // HAS NO SAVE CASE
                                                                // -------------------------------------------------------------	
                                                                if (verifyPatchObj.getPreVerifiedPatchObsoletesThisPatch()) {

                                                                    // For the target, patches in the pre-verified list
                                                                    // that obsolete it are blocking and end the loop.
                                                                    // For a required entry, the obsoleting pre-verified
                                                                    // patch makes it unnecessary, so it is dropped from
                                                                    // the required list instead.
                                                                    if (i == 0) {
                                                                        Vector obsoletesPrev = verifyPatchObj.getPreVerifiedPatchObsoletesThisPatchList();
                                                                        for (int y = 0; 
                                                                             y < obsoletesPrev.size(); 
                                                                             y++) {
                                                                            Object o[] = {
                                                                                patchId, 
                                                                                (String)obsoletesPrev.elementAt(y)};
                                                                            verifyMessage = MessageFormat.format(
                                                                                    ResourceStrings.getString(
                                                                                    errMsgs, 
                                                                                    "er_patch_prev_obsoleted"), 
                                                                                    o);
                                                                            verifyMessages.add(verifyMessage);
                                                                        }
                                                                        break;
                                                                    }
                                                                    else {
                                                                        if (requiredPatchesRetBlock != null) {

                                                                            // Clearing sh also skips the property block after
                                                                            // this ladder, so no reboot or single-user advice is
                                                                            // shown for a patch that will not be added.
                                                                            requiredPatchesRetBlock.remove(verifyPatchObj.getPatchToBeChecked());
                                                                            sh = null;
                                                                        }
                                                                    }
                                                                }
                                                                else 

                                                                    // -------------------------------------------------------------	
                                                                    // Are there patches on the system that obsoleted this patch.
                                                                    // -------------------------------------------------------------	
                                                                    if (verifyPatchObj.getAPatchOnSystemObsolescedThisPatch()) {
                                                                        // Same split as the pre-verified case, but for
                                                                        // installed patches that obsolete this one. Here the
                                                                        // obsoleting installed id is argument 0 and patchId
                                                                        // is argument 1.
                                                                        if (i == 0) {
                                                                            Vector obsoleted = verifyPatchObj.getPatchIsObsoletedByList();
                                                                            for (int y = 0; 
                                                                                 y < obsoleted.size(); 
                                                                                 y++) {
                                                                                Object o[] = {
                                                                                    (String)obsoleted.elementAt(y), 
                                                                                    patchId};
                                                                                verifyMessage = MessageFormat.format(
                                                                                        ResourceStrings.getString(
                                                                                        errMsgs, 
                                                                                        "er_obso_patch_onsys"), 
                                                                                        o);
                                                                                verifyMessages.add(verifyMessage);
                                                                            }
                                                                            break;
                                                                        }
                                                                        else {
                                                                            // The required entry is already covered by the
                                                                            // installed obsoleting patch, so it is removed and
                                                                            // its property advice suppressed.
                                                                            if (requiredPatchesRetBlock != null) {
                                                                                requiredPatchesRetBlock.remove(verifyPatchObj.getPatchToBeChecked());
                                                                                sh = null;
                                                                            }
                                                                        }
                                                                    }
                                                                    else 
                                                                        // -------------------------------------------------------------	
                                                                        // Does this patch obsolete a patch in the pre verified list.
                                                                        // -------------------------------------------------------------	
                                                                        if (verifyPatchObj.getObsoletesAPreVerifiedPatch()) {
                                                                            // Advisory only; the loop continues to the property
                                                                            // block and later elements.
                                                                            Object o[] = {
                                                                                patchId,
                                                                                null};
                                                                            verifyMessage = MessageFormat.format(
                                                                                    ResourceStrings.getString(
                                                                                    errMsgs, 
                                                                                    "er_obso_patch_prev"), 
                                                                                    o);
                                                                            if (infoMessages != null) 
                                                                                infoMessages.add(verifyMessage);

                                                                        }
                                                                        else 
                                                                            // -------------------------------------------------------------	
                                                                            // OK, do I have the required packages?
                                                                            // -------------------------------------------------------------	
                                                                            if (verifyPatchObj.getAllRequiredPkgsAreOnSystem() 
                                                                                == false) {
                                                                                // Reached only when every earlier test in the ladder
                                                                                // was false. Missing required packages block and end
                                                                                // the loop, and since the test has no index
                                                                                // condition it applies to required entries as well.
                                                                                Object o[] = {patchId};

                                                                                verifyMessage = MessageFormat.format(
                                                                                        ResourceStrings.getString(
                                                                                        errMsgs, 
                                                                                        "er_no_req_pkgs_onsys"), 
                                                                                        o);
                                                                                verifyMessages.add(verifyMessage);
                                                                                break;
                                                                            }
                    }
            // -------------------------------------------------------------	
            // If the patch is in the spool....
            // -------------------------------------------------------------	
            if ((sh != null) && 
                (verifyPatchObj.getPatchHasBeenApplied() == false) && 
                (verifyPatchObj.getNewerPatchRevHasBeenApplied() == false)) {
                // Check the patch properties

                PatchPropertiesConfig pPropConfig = sh.getPatchPropertiesConfig();

                // -------------------------------------------------------------	
                // Unrecongnisable and patches that require attention!!!
                // -------------------------------------------------------------	
                if (pPropConfig != null) {
                    // Runs for any element that has spooled data, is neither applied nor
                    // superseded, and was not stopped by a break above. The flags are tested in a
                    // fixed priority order: unrecognizable, single-user required, single-user
                    // recommended, immediate reconfiguration, immediate reboot, then reconfigure
                    // or reboot afterwards. Only the first true flag yields a message, and all of
                    // these messages are advisory.
                    if (pPropConfig.getUnrecognizable() == true) {
                        String format;
                        Object o[] = new Object[2];
                        // Each of the first five flags has two message keys. The plain key is used
                        // for the target, with only argument 0 set. The _req key is used for a
                        // required patch and also passes that patch's id as argument 1.
                        if (i == 0) {
                            o[0] = patchId;
                            format = ResourceStrings.getString(
                                    errMsgs, 
                                    "er_unrecognized");        
                        }
                        else {
                            o[0] = patchId;
                            o[1] = verifyPatchObj.getPatchToBeChecked();
                            format = ResourceStrings.getString(
                                    errMsgs, 
                                    "er_unrecognized_req");
                        }
                        verifyMessage = MessageFormat.format(format, o);
                        // Advisory messages from this block are added only when the caller
                        // supplied infoMessages; otherwise they are formatted and dropped.
                        if (infoMessages != null) 
                            infoMessages.add(verifyMessage);

                    }
                    else 
                        // ------------------------------------------------------------------------	
                        // Tell the user that they should shut the system down to single user mode.
                        // ------------------------------------------------------------------------	
                        if (pPropConfig.getSumRequired() == true) {
                            // Single-user mode reported as required, with the same split between
                            // target and required keys.
                            String format;
                            Object o[] = new Object[2];
                            if (i == 0) {
                                o[0] = patchId;
                                format = ResourceStrings.getString(
                                             errMsgs, 
                                             "er_sum_required");        
                            }
                            else {
                                o[0] = patchId;
                                o[1] = verifyPatchObj.getPatchToBeChecked();
                                format = ResourceStrings.getString(
                                             errMsgs, 
                                             "er_sum_required_req");
                            }
                            verifyMessage = MessageFormat.format(format, o);
                            if (infoMessages != null) 
                                infoMessages.add(verifyMessage);
                        }
                        else 
                            if (pPropConfig.getSumRecommended() == true) {
                                // Single-user mode reported as recommended, checked only when it
                                // is not already required.
                                String format;
                                Object o[] = new Object[2];
                                if (i == 0) {
                                    o[0] = patchId;
                                    format = ResourceStrings.getString(
                                                 errMsgs, 
                                                 "er_sum_recommended");        
                                }
                                else {
                                    o[0] = patchId;
                                    o[1] = verifyPatchObj.getPatchToBeChecked();
                                    format = ResourceStrings.getString(
                                                 errMsgs, 
                                                 "er_sum_recommended_req");
                                }
                                verifyMessage = MessageFormat.format(format, o);
                                if (infoMessages != null) 
                                    infoMessages.add(verifyMessage);
                            }
                            else 
                                if (pPropConfig.getReconfigImmediate() == true) {
                                    // Immediate reconfiguration advice, with the same key split.
                                    String format;
                                    Object o[] = new Object[2];
                                    if (i == 0) {
                                        o[0] = patchId;
                                        format = ResourceStrings.getString(
                                                     errMsgs, 
                                                     "er_reconfig_immediate");        
                                    }
                                    else {
                                        o[0] = patchId;
                                        o[1] = verifyPatchObj.getPatchToBeChecked();
                                        format = ResourceStrings.getString(
                                                     errMsgs, 
                                                     "er_reconfig_immediate_req");
                                    }
                                    verifyMessage = MessageFormat.format(format, o);
                                    if (infoMessages != null) 
                                        infoMessages.add(verifyMessage);
                                }
                                else 

                                    // ------------------------------------------------------------------------	
                                    // This patch requires an immediate reboot.
                                    // ------------------------------------------------------------------------	
                                    if (pPropConfig.getRebootImmediate() 
                                        == true) {
                                        // Immediate reboot advice, reached only when none of the
                                        // stronger flags above is set.
                                        String format;
                                        Object o[] = new Object[2];
                                        if (i == 0) {
                                            o[0] = patchId;
                                            format = ResourceStrings.getString(
                                                         errMsgs, 
                                                         "er_reboot_immediate");        
                                        }
                                        else {
                                            o[0] = patchId;
                                            o[1] = verifyPatchObj.getPatchToBeChecked();
                                            format = ResourceStrings.getString(
                                                         errMsgs, 
                                                         "er_reboot_immediate_req");
                                        }
                                        verifyMessage = MessageFormat.format(format, o);
                                        if (infoMessages != null) 
                                            infoMessages.add(verifyMessage);
                                    }
                                    else 

                                        // ------------------------------------------------------------------------	
                                        // This patch requires an reconfig reboot after it is installed.
                                        // ------------------------------------------------------------------------	
                                        if (pPropConfig.getReconfigAfter() 
                                            == true) {
                                            // The after-install reconfigure and reboot advice uses
                                            // one key for target and required patches alike,
                                            // always formatted with patchId alone.
                                            Object o[] = {patchId};

                                            verifyMessage = MessageFormat.format(
                                                                ResourceStrings.getString(
                                                                    errMsgs, 
                                                                    "info_reconfig_after"), 
                                                                o);
                                            if (infoMessages != null) 
                                                infoMessages.add(verifyMessage);
                                        }
                                        else if (pPropConfig.getRebootAfter() == 
                                                 true) {
                                                 Object o[] = {patchId};

                                                 verifyMessage = MessageFormat.format(
                                                                     ResourceStrings.getString(
                                                                         errMsgs, 
                                                                         "info_reboot_after"), 
                                                                     o);
                                                 if (infoMessages != null) 
                                                     infoMessages.add(verifyMessage);
                                             }
                }
            }
        }


        // -------------------------------------------------------------	
        // If there are any required patches report them as an error,
        // unless the caller asked for them to be returned.
        // -------------------------------------------------------------	
        if (requiredPatchesOut == null) 
            for (int z = 0; z < requiredPatchesRetBlock.size(); z++) {
                // Only when the caller passed no requiredPatchesOut does each still-required id
                // become an error naming the target and the needed patch. Otherwise the ids are
                // appended to the caller's vector and do not block by themselves.
                Object o[] = {
                    patchId, 
                    (String)requiredPatchesRetBlock.elementAt(z)};
                String requiresMessage = MessageFormat.format(
                                             ResourceStrings.getString(
                                                 errMsgs, 
                                                 "er_requires_patch"), 
                                             o);
                verifyMessages.add(requiresMessage);
            }
        else 
            requiredPatchesOut.addAll(requiredPatchesRetBlock);

        // A null return means no blocking message was gathered. Required patches handed back
        // through requiredPatchesOut do not count as blocking.
        return (coaleseMessages(verifyMessages));
    }

    /**
     * Returns null when the listed patches can be backed out, otherwise newline-joined blocking
     * messages; systemPatches holds PatchMgrObj entries here, not id strings. The checks run in
     * three stages. First, every listed installed patch must have backup files, or the method
     * returns at once. Second, installed patches that stay must not be later revisions of,
     * require, or obsolete a listed patch. Third, the property flags of each listed installed
     * patch add blocking or advisory text.
     */
    public static String verifyPatchesToRemove(Vector patchesToBackOut, 
                                               Vector systemPatches, 
                                               Vector infoMessages, 
                                               ResourceBundle errMsgs) {

        String verifyMessage = null;
        Vector verifyMessages = new Vector();
        boolean foundIt = false;
        PatchMgrObj patchObj;
        String patchName;
        Vector obs = null;
        Vector reqs = null;
        int numberOfPatchesToRemove = 0;
        int numberOfPatchesOnSystem = 0;
        Hashtable systemPatchAccess;
        ArrayList al;
        int nop;

        // A null removal list or system list is treated as empty, so every loop below runs zero
        // times and patchesToBackOut is never dereferenced.
        numberOfPatchesToRemove = 0;
        if (patchesToBackOut != null) 
            numberOfPatchesToRemove = patchesToBackOut.size();

        numberOfPatchesOnSystem = 0;
        if (systemPatches != null) 
            numberOfPatchesOnSystem = systemPatches.size();

        // Indexed by patch name so the backup and property checks can find the installed record
        // for each listed id directly.
        systemPatchAccess = createSystemPatchHashTabel(systemPatches);

        // ------------------------------------------------------------------------	
        //  Make sure all the patches have back up files.
        // ------------------------------------------------------------------------	
        al = checkIfPatchCanBeBackedOut(systemPatchAccess, patchesToBackOut, 
                                        numberOfPatchesToRemove);
        
        nop = al.size();

        // Ids that are listed but not installed never appear in al, so they pass this stage
        // silently.
        if (nop > 0) {
            // All offending ids go into one message, space separated with the trailing space
            // trimmed: ids 111111-01 and 222222-03 give the argument 111111-01 222222-03.
            StringBuffer msg = new StringBuffer(50);
            for (int i = 0; i < nop; i++) {
                msg.append((String)al.get(i));
                msg.append(' ');
            }
            Object o[] = { msg.toString().trim() };
            verifyMessage = MessageFormat.format(
                    ResourceStrings.getString(
                        errMsgs, 
                        "er_rm_can_not_back_out"), 
                    o);
            verifyMessages.add(verifyMessage);
            return (VerifyPatch.coaleseMessages(verifyMessages));
        }

        // ------------------------------------------------------------------------	
        // Check to see if backing out this patch will effect other
        // patches on the system. 
        // -	can I back this patch out.
        // -	is there some patch on the system that depends upon this patch.
        // ------------------------------------------------------------------------	
        systemLoop:
        for (int i = 0; i < numberOfPatchesOnSystem; i++) {
            // Each installed patch is compared with every listed id. foundIt marks installed
            // patches that are themselves being removed, which skips their dependency checks
            // because they will not remain.
            patchObj = (PatchMgrObj)systemPatches.elementAt(i);
            patchName = patchObj.getPatchName();

            foundIt = false;
            // -------------------------------------------------
            // Is the patch going to be removed?
            // ------------------------------------------------    
            for (int j = 0; j < numberOfPatchesToRemove && foundIt == false; j++) {
                String tempPatchId = (String)patchesToBackOut.elementAt(j);

                // ----------------------------------------------------
                // Check to see if the patch is in the list to be backed
                // out.
                // ---------------------------------------------------   
                if (patchName.equals(tempPatchId)) {
                    // An exact match means this installed patch is itself being removed; setting
                    // the flag also ends the inner loop.
                    foundIt = true;
                }
                else 
                    // -------------------------------------------------------------------------
                    // Check to see if the patch has a newer patch in the remove list.
                    // This stops checking the remaining system patches.
                    // -------------------------------------------------------------------------
                    if (!patchesToBackOut.contains(patchName)) {
                        // The contains guard stops an installed patch that is listed further down
                        // from being flagged before its own entry is reached. Since equal ids were
                        // handled above, this fires only for a strictly later installed revision:
                        // removing 123456-02 while 123456-03 stays installed reports
                        // er_rm_later_rev.
                        if (VerifyPatch.isEqualOrLaterPatchRev(tempPatchId, 
                                                               patchName)) {
                            Object o[] = {patchName, tempPatchId};
                            verifyMessage = MessageFormat.format(
                                                ResourceStrings.getString(
                                                    errMsgs, 
                                                    "er_rm_later_rev"), 
                                                o);
                            verifyMessages.add(verifyMessage);
                            // The labelled break leaves the whole system scan after the first such
                            // finding, skipping the requires and obsoletes checks for all
                            // remaining installed patches. The property loop after the scan still
                            // runs.
                            break systemLoop;
                        }
                    }
            }

            // Only patches that stay installed are checked for dependencies on the removal list.
            if (foundIt == false) {
                // -------------------------------------------------------------------------
                // Check to see if this patch requires a patch in the remove list.
                // -------------------------------------------------------------------------
                reqs = patchObj.getRequires();
                // A null requires vector is treated as empty, and the obsoletes vector below is
                // handled the same way.
                int szReqs = 0;
                if (reqs != null) 
                    szReqs = reqs.size();

                for (int m = 0; m < szReqs; m++) {
                    String req = (String)reqs.elementAt(m);
                    for (int n = 0; n < numberOfPatchesToRemove; n++) {
                        // A requirement counts as met by a listed patch when the listed id is the
                        // same or a later revision, so removing that patch breaks the dependency.
                        // Example: an installed patch requiring 123456-02 is reported when
                        // 123456-04 is being removed. Every matching pair adds its own message;
                        // there is no break.
                        if (VerifyPatch.isEqualOrLaterPatchRev(req, 
                                                               (String)patchesToBackOut.elementAt(n))) {
                            Object o[] = {
                                patchName, 
                                (String)patchesToBackOut.elementAt(n)
                            };
                            verifyMessage = MessageFormat.format(
                                                ResourceStrings.getString(
                                                    errMsgs, 
                                                    "er_rm_required"), 
                                                o);
                            verifyMessages.add(verifyMessage);
                        }
                    }
                }

                // -------------------------------------------------------------------------
                // Check to see if this patch obsoletes a patch in the remove list.
                // -------------------------------------------------------------------------
                obs = patchObj.getObsoletes();
                int szObs = 0;
                if (obs != null) 
                    szObs = obs.size();

                for (int m = 0; m < szObs; m++) {
                    String obss = (String)obs.elementAt(m);
                    for (int n = 0; n < numberOfPatchesToRemove; n++) {
                        // The arguments are swapped relative to the requires test, so this fires
                        // when the obsoleted id is the same as or later than the listed patch.
                        // Example: an installed patch that obsoletes 123456-05 is reported when
                        // 123456-03 is listed for removal.
                        if (VerifyPatch.isEqualOrLaterPatchRev((String)patchesToBackOut.elementAt(n), 
                                                               obss)) {
                            Object o[] = {
                                patchName, 
                                (String)patchesToBackOut.elementAt(n)
                            };
                            verifyMessage = MessageFormat.format(
                                                ResourceStrings.getString(
                                                    errMsgs, 
                                                    "er_rm_obsoletes"), 
                                                o);
                            verifyMessages.add(verifyMessage);
                        }
                    }
                }
            }
        }

        // Listed ids that are null or not installed are skipped; for the rest, the first true
        // property flag decides the message.
        for (int i = 0; i < numberOfPatchesToRemove; ++i) {
            patchName = (String)patchesToBackOut.elementAt(i);
            if (patchName != null) {
                patchObj = (PatchMgrObj)systemPatchAccess.get(patchName);
                if (patchObj == null) 
                    continue;

                PatchPropertiesConfig pPropConfig = patchObj.getPatchPropertiesConfig();
                if (pPropConfig != null) {
                    // In this path the single-user and immediate reconfigure or reboot flags are
                    // blocking errors. The after-removal reconfigure and reboot flags only add
                    // advisory text.
                    if (pPropConfig.getSumRequired() == true) {
                        Object o[] = {patchName};
                        verifyMessage = MessageFormat.format(
                                            ResourceStrings.getString(
                                                errMsgs, 
                                                "er_rm_sum_required"), 
                                            o);
                        verifyMessages.add(verifyMessage);
                    }
                    else if (pPropConfig.getSumRecommended() == true) {
                             Object o[] = {patchName};
                             verifyMessage = MessageFormat.format(
                                                 ResourceStrings.getString(
                                                     errMsgs, 
                                                     "er_rm_sum_recommended"), 
                                                 o);
                             verifyMessages.add(verifyMessage);
                         }
                         else if (pPropConfig.getReconfigImmediate() == true) {
                                  Object o[] = {patchName};
                                  verifyMessage = MessageFormat.format(
                                                      ResourceStrings.getString(
                                                          errMsgs, 
                                                          "er_rm_reconfig_immediate"), 
                                                      o);
                                  verifyMessages.add(verifyMessage);
                              }
                              else if (pPropConfig.getRebootImmediate() == true) {
                                       Object o[] = {patchName};
                                       verifyMessage = MessageFormat.format(
                                                           ResourceStrings.getString(
                                                               errMsgs, 
                                                               "er_rm_reboot_immediate"), 
                                                           o);
                                       verifyMessages.add(verifyMessage);
                                   }
                                   else 
                                       // ------------------------------------------------------------------------	
                                       // This patch requires an reconfig reboot after it is backed out.
                                       // ------------------------------------------------------------------------	
                                       if (pPropConfig.getReconfigAfter() == 
                                           true) {
                                           Object o[] = {patchName};

                                           verifyMessage = MessageFormat.format(
                                                               ResourceStrings.getString(
                                                                   errMsgs, 
                                                                   "rm_info_reconfig_after"), 
                                                               o);
                                           // After-removal advice is formatted but dropped when
                                           // infoMessages is null.
                                           if (infoMessages != null) 
                                               infoMessages.add(verifyMessage);
                                       }
                                       else if (pPropConfig.getRebootAfter() == 
                                                true) {
                                                Object o[] = {patchName};

                                                verifyMessage = MessageFormat.format(
                                                                    ResourceStrings.getString(
                                                                        errMsgs, 
                                                                        "rm_info_reboot_after"), 
                                                                    o);

                                                if (infoMessages != null) 
                                                    infoMessages.add(verifyMessage);
                                            }
                }
            }
        }
        // A null result means no blocking message was collected; advisory text may still have been
        // added to infoMessages.
        verifyMessage = VerifyPatch.coaleseMessages(verifyMessages);

        return (verifyMessage);
    }

    /**
     * Returns the listed ids, in list order, whose installed record reports no backup files. Ids
     * that are null or absent from systemPatchAccess are left out, so only installed patches can
     * fail this test.
     */
    private static ArrayList checkIfPatchCanBeBackedOut(Hashtable systemPatchAccess, 
                                                        Vector patchesToBackOut, 
                                                        int numberOfPatchesToRemove) {
        String patchName;
        PatchMgrObj patchObj;
        // The count is only an initial capacity; the list starts empty and holds at most that many
        // ids.
        ArrayList al = new ArrayList(numberOfPatchesToRemove);

        for (int i = 0; i < numberOfPatchesToRemove; ++i) {
            patchName = (String)patchesToBackOut.elementAt(i);
            // Null slots in the removal list are tolerated and skipped.
            if (patchName == null) {
                continue;
            }
            patchObj = (PatchMgrObj)systemPatchAccess.get(patchName);
            if (patchObj == null) {
                continue;
            }
            // -------------------------------------------------
            // Does the patch have back up files?
            // ------------------------------------------------     
            if (!patchObj.getBackUpFiles()) {
                al.add(patchName);
            }
        }
        return (al);
    }


    /**
     * Reports the property flags of patches already added to a session, looked up by id in
     * scheduledPatches. Single-user and immediate reconfigure or reboot flags become returned
     * messages, while reconfigure or reboot afterwards goes to infoMessages if given. Unlike the
     * add path, there is no unrecognizable check and only the plain message keys are used.
     */
    public static String verifyPatchPropsConfig(Vector patchesAddedToSession, 
                                                Vector infoMessages, 
                                                Hashtable scheduledPatches, 
                                                ResourceBundle errMsgs) {

        String verifyMessage = null;
        Vector verifyMessages = new Vector();

        // Both inputs are required; without either, the method reports nothing and returns null,
        // the same value as a clean result.
        if ((patchesAddedToSession == null) || (scheduledPatches == null)) {
            return (null);
        }

        verifyMessage = null;

        for (int i = 0; i < patchesAddedToSession.size(); i++) {
            String patchId = 
                (String)patchesAddedToSession.elementAt(i);
            if (patchId == null) 
                continue;
            // Ids that are null or have no scheduled entry, and entries without property data,
            // produce nothing.
            SpooledPatchData sh = 
                (SpooledPatchData)scheduledPatches.get(patchId);
            if (sh != null) {
                PatchPropertiesConfig pPropConfig = sh.getPatchPropertiesConfig();
                if (pPropConfig != null) {
                    // The else-if order gives each patch at most one message, taking the first
                    // true flag from single-user required down to reboot afterwards.
                    if (pPropConfig.getSumRequired() == true) {
                        Object o[] = {patchId};
                        verifyMessage = MessageFormat.format(
                                            ResourceStrings.getString(
                                                errMsgs, 
                                                "er_sum_required"), 
                                            o);
                        verifyMessages.add(verifyMessage);
                    }
                    else if (pPropConfig.getSumRecommended() == true) {
                             Object o[] = {patchId};
                             verifyMessage = MessageFormat.format(
                                                 ResourceStrings.getString(
                                                     errMsgs, 
                                                     "er_sum_recommended"), 
                                                 o);
                             verifyMessages.add(verifyMessage);
                         }
                         else if (pPropConfig.getReconfigImmediate() == true) {
                                  Object o[] = {patchId};
                                  verifyMessage = MessageFormat.format(
                                                      ResourceStrings.getString(
                                                          errMsgs, 
                                                          "er_reconfig_immediate"), 
                                                      o);
                                  verifyMessages.add(verifyMessage);
                              }
                              else if (pPropConfig.getRebootImmediate() == true) {
                                       Object o[] = {patchId};
                                       verifyMessage = MessageFormat.format(
                                                           ResourceStrings.getString(
                                                               errMsgs, 
                                                               "er_reboot_immediate"), 
                                                           o);
                                       verifyMessages.add(verifyMessage);
                                   }
                                   else 
                                       // ------------------------------------------------------------------------	
                                       // This patch requires an reconfig reboot after it is installed.
                                       // ------------------------------------------------------------------------	
                                       if (pPropConfig.getReconfigAfter() == 
                                           true) {
                                           Object o[] = {patchId};

                                           verifyMessage = MessageFormat.format(
                                                               ResourceStrings.getString(
                                                                   errMsgs, 
                                                                   "info_reconfig_after"), 
                                                               o);
                                           // Advice for reconfiguring or rebooting after install
                                           // never blocks; it is kept only when infoMessages is
                                           // non-null.
                                           if (infoMessages != null) 
                                               infoMessages.add(verifyMessage);
                                       }
                                       else if (pPropConfig.getRebootAfter() == 
                                                true) {
                                                Object o[] = {patchId};

                                                verifyMessage = MessageFormat.format(
                                                                    ResourceStrings.getString(
                                                                        errMsgs, 
                                                                        "info_reboot_after"), 
                                                                    o);



                                                if (infoMessages != null) 
                                                    infoMessages.add(verifyMessage);
                                            }
                }
            }
        }
        return (VerifyPatch.coaleseMessages(verifyMessages));
    }

    /**
     * Joins the messages in order with newline separators and no trailing newline, so [a, b, c]
     * becomes a\nb\nc. An empty vector yields null, which each verify method here passes back as
     * its result. The vector itself must not be null, since its size is read first.
     */
    public static String coaleseMessages(Vector verifyMessages) {

        String retString = null;

        if (verifyMessages.size() != 0) {
            for (int n = 0; n < verifyMessages.size(); n++) {
                if (retString == null) 
                    retString = (String)verifyMessages.elementAt(n);
                else 
                    retString += ("\n" + (String)verifyMessages.elementAt(n));
            }

            return (retString);
        }
        return (retString);
    }

    /**
     * Despite the parameter names, the result is true when desiredRev is the same id as patchRev
     * or a strictly higher revision of the same base number. Ids are split at the first hyphen;
     * differing bases, or an id without a hyphen, give false unless the two strings are identical.
     * Example: (123456-03, 123456-05) gives true, (123456-05, 123456-03) false, (123456-03,
     * 654321-05) false.
     */
    public static boolean isEqualOrLaterPatchRev(String patchRev, 
                                                 String desiredRev) {
        // desiredRev must not be null, since equals is called on it. Identical strings pass before
        // any parsing, so an id without a hyphen still matches itself.
        if (desiredRev.equals(patchRev)) 
            return (true); 

        String patchNum = getPatchBaseNum(patchRev);
        String desiredNum = getPatchBaseNum(desiredRev);

        // An id lacking a hyphen cannot be compared by revision and counts as not later.
        if ((patchNum == null) || (desiredNum == null)) {
            return (false); 
        }

        // Bases are compared as text, so two ids match only when the part before the hyphen is
        // character for character the same.
        if (!desiredNum.equals(patchNum)) {
            return (false); 
        }

        String patchRevNum = getPatchRevNum(patchRev);
        String desiredRevNum = getPatchRevNum(desiredRev);

        if ((patchRevNum == null) || (desiredRevNum == null)) {
            return (false); 
        }

        // Revisions are compared as integers, so 123456-9 against 123456-10 gives true, where a
        // plain text comparison would put 9 after 10. A revision part that is not a decimal
        // integer makes the Integer constructor throw NumberFormatException.
        Integer patchI = new Integer(patchRevNum);
        Integer desiredI = new Integer(desiredRevNum);

        // Only a strictly higher revision passes here. Equal numbers written differently, such as
        // 03 and 3, return false because the string equality test above did not match.
        if (desiredI.intValue() > patchI.intValue()) {
            return (true);
        }

        return (false);
    }

    /**
     * Maps each non-null entry's patch name to its PatchMgrObj, and a null systemPatches gives an
     * empty table. If two entries share a name the later one replaces the earlier, and a null name
     * would make Hashtable.put throw NullPointerException.
     */
    private static Hashtable createSystemPatchHashTabel(Vector systemPatches) {
        PatchMgrObj spData;
        Hashtable spHash = new Hashtable();

        if (systemPatches != null) {

            for (int i = 0; i < systemPatches.size(); i++) {

                spData = (PatchMgrObj)systemPatches.elementAt(i);
                // Null entries are skipped rather than stored.
                if (spData != null) 
                    spHash.put(spData.getPatchName(), spData);

            }
            return (spHash);
        }
        return (spHash);
    }

    /**
     * Returns the text before the first hyphen, or null when there is no hyphen; 123456-07 gives
     * 123456. The argument must not be null.
     */
    public static String getPatchBaseNum(String desiredId) {

        String tempDesired = desiredId;
        String desiredNum = null;

        int location = 0;

        if ((location = tempDesired.indexOf("-")) != -1) 
            desiredNum = tempDesired.substring(0, location);
        else 
            desiredNum = null;

        return (desiredNum);
    }

    /**
     * Returns the text after the first hyphen, or null when there is no hyphen; 123456-07 gives
     * 07. With further hyphens everything after the first is kept, so 123456-07-x gives 07-x,
     * which isEqualOrLaterPatchRev cannot parse as a number.
     */
    public static String getPatchRevNum(String desiredId) {

        String tempDesired = desiredId;
        String desiredRev = null;

        int location = 0;

        if ((location = tempDesired.indexOf("-")) != -1) 
            desiredRev = tempDesired.substring(location + 1);
        else 
            desiredRev = null;

        return (desiredRev);
    }
}
