/*
 * Adds an OSGi console command, reachable as execcompletetest or its alias ect, that prints
 * detailed help when help is asked, or else logs the command with its arguments and runs a full
 * test on a new Sample.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample;

import com.zenvonor.x3.bridge.sdk.base.X3CommandConsoleBase;

import java.util.ArrayList;

import org.eclipse.osgi.framework.console.CommandInterpreter;

public class CommandConsoleSample extends X3CommandConsoleBase {
	private final static String TITLE_METHOD_EXEC = "execcompletetest (ect)";
	private final static String TEXT_METHOD_EXEC = "Execute execCompleteTest method from Sample Object.";
	private final static String DETAILLED_METHOD_EXEC = "This command doesn't needs parameters";

	/**
	 * The short alias delegates to the long form, so both names behave the same.
	 */
	public boolean _ect(final CommandInterpreter aInterpreter) throws Exception {
		return _execCompleteTest(aInterpreter);
	}

	public boolean _execCompleteTest(final CommandInterpreter aInterpreter) throws Exception {
		setInterpreter(aInterpreter);
		ArrayList<String> wArgs = buildArgs(aInterpreter);
		if (isHelpAsked(wArgs)) {
			printText(getDetailedHelp(TITLE_METHOD_EXEC,
					TEXT_METHOD_EXEC,
					DETAILLED_METHOD_EXEC));
		} else {
			logWriteCommand(TITLE_METHOD_EXEC);
			logWrite(cmdeArgs2String(wArgs));
			// The test's result string is not used here; the command returns true on both paths.
			doExecSampleTest(wArgs);
		}
		return true;
	}

	/*!
	 * \fn doExecSampleTest
	 *
	 * \param aArgs : arguments on command line
	 * \return String with command result
	 *
	 * \brief Execute command side
	 */
	private String doExecSampleTest(final ArrayList<String> aArgs) throws Exception {
		// The arguments are ignored; each call builds its own Sample.
		Sample wSample = Sample.newSample();
		return wSample.execCompleteTest();
	}

	@Override
	public String getHelp() {
		StringBuilder wSB = new StringBuilder();
		// The help block is headed by this class's simple name, followed by its one command.
		addTitleHelpInSB(wSB, this.getClass().getSimpleName());
		addNewLineHelpInSB(wSB);
		addOneCmdHelpInSB(wSB, TITLE_METHOD_EXEC,
				TEXT_METHOD_EXEC);
		addNewLineHelpInSB(wSB);
		return wSB.toString();
	}

	@Override
	public boolean yesIAmAnExtCommand() {
		return true;
	}

}
