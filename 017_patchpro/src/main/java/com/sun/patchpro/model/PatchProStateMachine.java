package com.sun.patchpro.model;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.util.State;
import com.sun.patchpro.util.StateMachine;

/**
 * The states of a PatchPro job, each a step of the model:
 * <pre>
 *  0 begin                       entry point
 *  1 target host (base)          result: the host
 *  2 download realization detectors
 *  3 create the interpreters
 *  4 download the patch database  end of initializeDatabase
 *  5 base data detectors          end of generateAbbreviatedHost
 *  6 realization detectors
 *  7 host analyzed                end of analyzeHost
 *  8 sequencer                    entry point; end of assessNeededPatches
 *  9 download patches             entry point; result: the host
 * 10 install patches              entry point, terminal; result: the
 *                                 patches not installed
 * </pre>
 * A full analysis runs 0 to 7 in turn; the database alone runs 0, 1, 4;
 * the abbreviated host 0, 1, 5.  A run that starts at 8 or 9 first runs
 * what it needs: the sequencer defers to 0 until the host is analyzed,
 * the download to 8 until the needed patches are known.  Once the
 * prerequisites are done the run comes back to the state it started at.
 * A forced host (<code>forceHost</code>) is not analyzed again; a forced
 * patch list (<code>forcePatchList</code>) is not sequenced again.
 */
public class PatchProStateMachine extends StateMachine
{
    private PatchProProperties properties;
    private PatchProModel model;

    // The last state of the current run.
    private int goal = -1;
    private boolean patchListForced = false;
    private ReadOnlyHost forcedHost = null;

    public PatchProStateMachine(PatchProProperties properties, PatchProModel model)
    {
        super();
        this.properties = properties;
        this.model = model;
    }

    /** The next run uses the host's patch list as it is. */
    public void forcePatchList()
    {
        patchListForced = true;
    }

    /** The host is given; it is not analyzed. */
    public void forceHost(ReadOnlyHost host)
    {
        forcedHost = host;
    }

    public void start(int startState, int endState) throws PatchProException
    {
        goal = endState;
        try
        {
            super.start(startState, endState);
        }
        finally
        {
            patchListForced = false;
        }
    }

    private boolean hostAnalyzed()
    {
        return model.realizationDetectorsDone || forcedHost != null;
    }

    protected State[] buildStateTable()
    {
        return new State[] {
            // 0 begin
            new Step(true, false) {
                protected Object action()
                {
                    model.begin();
                    return null;
                }
                protected int[] nextStates() { return new int[] {1}; }
            },
            // 1 target host
            new Step(false, false) {
                protected Object action()
                {
                    if (forcedHost != null)
                        return forcedHost;
                    return model.runTargetInfo();
                }
                protected int[] nextStates()
                {
                    if (model.isBuildingDBOnly())
                        return new int[] {4};
                    if (model.isAbbreviatedHost())
                        return new int[] {5};
                    return new int[] {2};
                }
            },
            // 2 download realization detectors
            new Step(false, false) {
                protected Object action() throws Exception
                {
                    if (forcedHost == null)
                        model.downloadDetectors();
                    return null;
                }
                protected int[] nextStates() { return new int[] {3}; }
            },
            // 3 interpreters
            new Step(false, false) {
                protected Object action()
                {
                    model.createInterpreter();
                    return null;
                }
                protected int[] nextStates() { return new int[] {4}; }
            },
            // 4 patch database
            new Step(false, false) {
                protected Object action() throws Exception
                {
                    return model.downloadPatchDB();
                }
                protected int[] nextStates() { return new int[] {5}; }
            },
            // 5 base data detectors
            new Step(false, false) {
                protected Object action()
                {
                    if (forcedHost == null)
                        model.runBaseDataDetectors();
                    return null;
                }
                protected int[] nextStates() { return new int[] {6}; }
            },
            // 6 realization detectors
            new Step(false, false) {
                protected Object action() throws Exception
                {
                    if (forcedHost == null)
                        return model.runRealizationDetectors();
                    return forcedHost;
                }
                protected int[] nextStates() { return new int[] {7}; }
            },
            // 7 host analyzed
            new Step(false, false) {
                protected Object action()
                {
                    return model.getHost();
                }
                protected int[] nextStates()
                {
                    return (goal > 7) ? new int[] {8} : new int[0];
                }
            },
            // 8 sequencer
            new Step(true, false) {
                boolean waiting;
                protected Object action() throws Exception
                {
                    waiting = !patchListForced && !hostAnalyzed();
                    if (waiting)
                    {
                        defer();
                        return null;
                    }
                    if (patchListForced)
                        return model.getHost();
                    return model.runSequencer();
                }
                protected int[] nextStates()
                {
                    if (waiting)
                        return new int[] {0};
                    return (goal > 8) ? new int[] {9} : new int[0];
                }
            },
            // 9 download patches
            new Step(true, false) {
                boolean waiting;
                protected Object action() throws Exception
                {
                    waiting = !patchListForced && !model.sequencerDone;
                    if (waiting)
                    {
                        defer();
                        return null;
                    }
                    return model.performPatchDownload();
                }
                protected int[] nextStates()
                {
                    if (waiting)
                        return new int[] {8};
                    return (goal > 9) ? new int[] {10} : new int[0];
                }
            },
            // 10 install patches
            new Step(true, true) {
                protected Object action()
                {
                    return model.performPatchInstallation()
                        .getSessionData().getPatchesNotInstalled();
                }
                protected int[] nextStates() { return new int[0]; }
            }
        };
    }

    // A state of the table: neither synchronized nor re-entered.
    private abstract static class Step extends State
    {
        Step(boolean entryPoint, boolean terminal)
        {
            super(entryPoint, terminal, false);
        }
    }
}
