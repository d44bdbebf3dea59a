// Stand-in for the Bridge SDK's console command base class (the real SDK is not available): called
// members only. The console calls each public _name(CommandInterpreter) method as command "name".
package com.zenvonor.x3.bridge.sdk.base;

import com.zenvonor.x3.bridge.sdk.logging.IX3Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.eclipse.osgi.framework.console.CommandProvider;

public abstract class X3CommandConsoleBase implements CommandProvider
{
    /** Set by X3ActivatorBase.consoleCommandRegister. */
    IX3Logger pLogger;
    private CommandInterpreter pInterpreter;

    public abstract boolean yesIAmAnExtCommand();

    protected void setInterpreter(CommandInterpreter aInterpreter)
    {
        pInterpreter = aInterpreter;
    }

    protected ArrayList<String> buildArgs(CommandInterpreter aInterpreter)
    {
        ArrayList<String> wArgs = new ArrayList<>();
        for (String wArg = aInterpreter.nextArgument(); wArg != null; wArg = aInterpreter.nextArgument())
            wArgs.add(wArg);
        return wArgs;
    }

    protected boolean isHelpAsked(List<String> aArgs)
    {
        return !aArgs.isEmpty() && "help".equalsIgnoreCase(aArgs.get(0));
    }

    /** Writes to the console only. */
    protected void printText(String aText)
    {
        pInterpreter.println(aText);
    }

    /** Writes aText as it is to the console and to the bundle's log. */
    protected void logWrite(String aText)
    {
        printText(aText);
        pLogger.log(aText);
    }

    protected void logWrite(String aFormat, Object... aArgs)
    {
        logWrite(String.format(aFormat, aArgs));
    }

    protected void logWriteCommand(String aTitle)
    {
        logWrite("Command : " + aTitle);
    }

    protected String cmdeArgs2String(List<String> aArgs)
    {
        return "Arguments : " + String.join(" ", aArgs);
    }

    protected String getDetailedHelp(String aTitle, String aText, String aDetails)
    {
        return aTitle + " - " + aText + "\n\t" + aDetails;
    }

    protected void addTitleHelpInSB(StringBuilder aSB, String aTitle)
    {
        aSB.append("---").append(aTitle).append("---");
    }

    protected void addNewLineHelpInSB(StringBuilder aSB)
    {
        aSB.append('\n');
    }

    protected void addOneCmdHelpInSB(StringBuilder aSB, String aTitle, String aText)
    {
        aSB.append('\t').append(aTitle).append(" - ").append(aText);
    }
}
