/*
 * Adds one console command, with a short alias, that runs the complete test of a Sample object
 * obtained from its factory. It follows the same pattern as the pool console: direct output to the
 * calling interpreter, split the arguments, then either print detailed help or log the call and
 * run the test. getHelp supplies the summary that lists this single command.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands;

import com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.Sample;
import com.zenvonor.x3.bridge.sdk.base.X3CommandConsoleBase;

import java.util.ArrayList;

import org.eclipse.osgi.framework.console.CommandInterpreter;

public class CommandConsoleSample extends X3CommandConsoleBase
{
  private static final String TITLE_METHOD_EXEC         = "execcompletetest (ect)";
  private static final String TEXT_METHOD_EXEC          = "Executes execCompleteTest method from Sample Object.";
  private static final String DETAILLED_METHOD_EXEC     = "This command doesn't needs parameters";

  // command actions
  //

  public boolean _ect(CommandInterpreter aInterpreter) throws Exception
  {
    // The alias returns exactly what the long form returns, so help and logging behave the same
    // under both names.
    return _execCompleteTest(aInterpreter);
  }

  public boolean _execCompleteTest(CommandInterpreter aInterpreter) throws Exception
  {
    // Setup output source
    //
    setInterpreter(aInterpreter);

    // Flush command arguments
    //
    ArrayList<String> wArgs = buildArgs(aInterpreter);

    // if command begins with help : print help
    //
    if (isHelpAsked(wArgs))
    {
      printText(getDetailedHelp(TITLE_METHOD_EXEC, TEXT_METHOD_EXEC, DETAILLED_METHOD_EXEC));
    }
    else
    {
      // Log
      //
      logWriteCommand(TITLE_METHOD_EXEC);
      // The split arguments are logged before the test runs, so the log records the call even if
      // the test then throws.
      logWrite(cmdeArgs2String(wArgs));

      // Execute command
      //
      doExecSampleTest(wArgs);
    }
    return true;
  }

  private String doExecSampleTest(ArrayList<String> aArgs) throws Exception
  {
    // A Sample is requested from its factory on every run, and the string its complete test
    // returns is handed back to the caller.
    Sample wSample = Sample.newSample();
    return wSample.execCompleteTest();
  }

  // Return help generated
  //
  @Override
  public String getHelp()
  {
    StringBuilder wSB = new StringBuilder();
    // The title comes from the runtime class name and is followed by the single command entry and
    // a new line.
    addTitleHelpInSB(wSB, this.getClass().getSimpleName());
    addNewLineHelpInSB(wSB);
    addOneCmdHelpInSB(wSB, TITLE_METHOD_EXEC, TEXT_METHOD_EXEC);
    addNewLineHelpInSB(wSB);

    return wSB.toString();
  }

  // --------------------------------------------------------------------------------------
  // Possible version dependant actions
  // --------------------------------------------------------------------------------------

  public boolean yesIAmAnExtCommand()
  {
    return true;
  }
}
