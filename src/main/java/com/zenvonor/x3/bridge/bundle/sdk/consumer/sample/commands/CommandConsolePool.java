/*
 * Registers pool inspection commands for the Equinox OSGi console, where each public method whose
 * name starts with an underscore is a command and each short form just delegates to its long form.
 * Every long command points the base class output at the calling interpreter, splits its
 * arguments, and then either prints detailed help or logs the call and runs a private worker. The
 * workers address pools and entries by their zero-based position in the lists the pool service
 * returns, and turn a position back into an id before each service call. The pool service is
 * looked up once through the bundle context and cached in a field. The all-pools report instead
 * obtains it from X3ServiceProvider.
 */
package com.zenvonor.x3.bridge.bundle.sdk.consumer.sample.commands;

import com.zenvonor.x3.bridge.sdk.base.X3CommandConsoleBase;
import com.zenvonor.x3.bridge.sdk.services.IX3ServicePool;
import com.zenvonor.x3.bridge.sdk.services.X3ServiceProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.framework.console.CommandInterpreter;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class CommandConsolePool extends X3CommandConsoleBase
{
  /**
   * Text of the exception getServicePool throws when the bundle context has no reference
   * registered under the pool interface name.
   */
  private static final String SRV_NOT_AVAILABLE                                   = "X3ServicePool is not available.";

  private BundleContext       pContext;
  /**
   * Logged by the pool listing command when a NullPointerException escapes anywhere inside it, for
   * example from a null service.
   */
  static final String         MESS_NO_POOL                                        = "No one pool available.";
  /**
   * Logged by the entry listing command under the same NullPointerException condition.
   */
  static final String         MESS_NO_POOL_ENTRIE                                 = "No one pool entrie available.";
  /**
   * Logged when a command that takes a pool position and an entry position gets a missing or
   * non-numeric argument.
   */
  static final String         MESS_TWO_ARG_IN                                     = "You must give two availables numerics arguments.";
  /**
   * Logged when the entry listing command gets a missing or non-numeric pool position.
   */
  static final String         MESS_ONE_ARG_IN                                     = "You must give one available numeric argument.";

  // Pool commands
  //
  private static final String TITLE_METHOD_PIDS                                   = "spoolids (spids)";
  /**
   * Each command has three texts: a title giving the long name with the short alias in
   * parentheses, a one-line summary used by getHelp, and a parameter description that is printed
   * with them when help is asked.
   */
  private static final String TEXT_METHOD_PIDS                                    = "Returns list of availables pools.";
  private static final String DETAILLED_METHOD_PIDS                               = "Doesn't needs any parameter.";

  private static final String TITLE_METHOD_PEIDS                                  = "spoolEids (speids)";
  private static final String TEXT_METHOD_PEIDS                                   = "Returns list of availables entries of the pool.";
  private static final String DETAILLED_METHOD_PEIDS                              = "Needs one numeric parameter : the pool ID.";

  private static final String TITLE_METHOD_PEI                                    = "spoolEinfos (spei)";
  private static final String TEXT_METHOD_PEI                                     = "Returns the informations of one entry of the pool.";
  private static final String DETAILLED_METHOD_PEI                                = "Needs two numerics parameters : the pool ID and the entry ID.";

  private static final String TITLE_METHOD_PES                                    = "spoolEstate (spes)";
  private static final String TEXT_METHOD_PES                                     = "Returns the state of one entry of the pool.";
  private static final String DETAILLED_METHOD_PES                                = "Needs two numerics parameters : the pool ID and the entry ID.";

  private static final String TITLE_METHOD_API                                    = "sallpoolsinfos (sapi)";
  private static final String TEXT_METHOD_API                                     = "Returns all Bridge Server pools infos.";
  private static final String DETAILLED_METHOD_API                                = "This command doesn't needs parameters";

  /**
   * Reference behind the cached service, set on each lookup attempt made while the cache is empty.
   */
  private ServiceReference    pPoolRef;

  /**
   * Cache for the pool service. It stays null until a lookup returns a non-null service, and
   * nothing in this class clears it afterwards.
   */
  private IX3ServicePool      pServicePool                                        = null;

  public CommandConsolePool(BundleContext aContext) throws Exception
  {
    // Only the context is kept here; the service lookup waits for the first command that needs it.
    pContext = aContext;
  }

  private IX3ServicePool getServicePool() throws Exception
  {
    if (pServicePool != null)
      return pServicePool;

    // A null reference means no pool service is registered, which ends in the exception below. If
    // getService itself returns null, that null is cached and returned, and because the cache test
    // fails again the next call repeats the lookup.
    pPoolRef = pContext.getServiceReference(IX3ServicePool.class.getName());
    if (pPoolRef != null)
    {
      pServicePool = (IX3ServicePool) pContext.getService(pPoolRef);
      return pServicePool;
    }
    throw new Exception(SRV_NOT_AVAILABLE);
  }

  // --------------------------------------------------------------------------------------
  // Shortcut commands
  // --------------------------------------------------------------------------------------

  public boolean _spids(CommandInterpreter aInterpreter) throws Exception
  {
    // Each short command returns exactly what its long form returns, so help, logging and error
    // handling are identical under both names.
    return _spoolids(aInterpreter);
  }

  public boolean _speids(CommandInterpreter aInterpreter) throws Exception
  {
    return _spoolEids(aInterpreter);
  }

  public boolean _spei(CommandInterpreter aInterpreter) throws Exception
  {
    return _spoolEinfos(aInterpreter);
  }

  public boolean _spes(CommandInterpreter aInterpreter) throws Exception
  {
    return _spoolEstate(aInterpreter);
  }

  public boolean _sapi(CommandInterpreter aInterpreter) throws Exception
  {
    return _sallpoolsinfos(aInterpreter);
  }

  // --------------------------------------------------------------------------------------
  // Standard commands
  // --------------------------------------------------------------------------------------

  // Perform all pools infos actions
  //
  public boolean _sallpoolsinfos(CommandInterpreter aInterpreter) throws Exception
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
      printText(getDetailedHelp(TITLE_METHOD_API, TEXT_METHOD_API, DETAILLED_METHOD_API));
    }
    else
    {
      // Log
      //
      logWriteCommand(TITLE_METHOD_API);
      logWrite(cmdeArgs2String(wArgs));

      // Execute command
      //
      getPoolInfos(wArgs);
    }
    // The command reports true in every case that returns normally, including when the worker only
    // logged an argument error.
    return true;
  }

  // Pool command actions
  //
  public boolean _spoolids(CommandInterpreter aInterpreter) throws Exception
  {
    // The try also covers setup and argument parsing. A NullPointerException anywhere in it is
    // reduced to the no-pool message, while every other exception, such as the one getServicePool
    // throws when the service is missing, still propagates.
    try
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
        printText(getDetailedHelp(TITLE_METHOD_PIDS, TEXT_METHOD_PIDS, DETAILLED_METHOD_PIDS));
      }
      else
      {
        // Log
        //
        logWriteCommand(TITLE_METHOD_PIDS);
        logWrite(cmdeArgs2String(wArgs));

        // Execute command
        //
        poolsIds();
      }
    }
    catch (NullPointerException e)
    {
      logWrite(MESS_NO_POOL);
    }
    return true;
  }

  // Pool entries command actions
  //
  public boolean _spoolEids(CommandInterpreter aInterpreter) throws Exception
  {
    // As in _spoolids, only a NullPointerException is caught, and it is logged as the no-entry
    // message.
    try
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
        printText(getDetailedHelp(TITLE_METHOD_PEIDS, TEXT_METHOD_PEIDS, DETAILLED_METHOD_PEIDS));
      }
      else
      {
        // Log
        //
        logWrite(TITLE_METHOD_PEIDS);
        logWrite(cmdeArgs2String(wArgs));

        // Execute command
        //
        poolEntriesIds(wArgs);
      }
    }
    catch (NullPointerException e)
    {
      logWrite(MESS_NO_POOL_ENTRIE);
    }
    return true;
  }

  // Pool entries command actions
  //
  public boolean _spoolEinfos(CommandInterpreter aInterpreter) throws Exception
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
      printText(getDetailedHelp(TITLE_METHOD_PEI, TEXT_METHOD_PEI, DETAILLED_METHOD_PEI));
    }
    else
    {
      // Log
      //
      logWriteCommand(TITLE_METHOD_PEI);
      logWrite(cmdeArgs2String(wArgs));

      // Execute command
      //
      poolEntriesInfos(wArgs);
    }
    return true;
  }

  /**
   * Unlike the two listing commands, this command and _spoolEinfos have no NullPointerException
   * handler, so such an exception reaches the console.
   */
  public boolean _spoolEstate(CommandInterpreter aInterpreter) throws Exception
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
      printText(getDetailedHelp(TITLE_METHOD_PES, TEXT_METHOD_PES, DETAILLED_METHOD_PES));
    }
    else
    {
      // Log
      //
      logWriteCommand(TITLE_METHOD_PES);
      logWrite(cmdeArgs2String(wArgs));

      // Execute command
      //
      poolEntriesState(wArgs);
    }
    return true;
  }

  // Lists ids & entries ids & entries state & entries info
  //
  private List<String> getPoolsIds() throws Exception
  {
    // The list is fetched again from the service on each call, so a position refers to whatever
    // order the service reports at that moment.
    return getServicePool().getPoolIds();
  }

  private String getPoolId(int aPoolId) throws Exception
  {
    // Turns a zero-based position into the id found there by walking the list; with ids [A, B, C],
    // position 1 gives B. A negative position, or one at or past the list size, falls through and
    // yields "???".
    int wI = 0;

    for (String wId : getPoolsIds())
    {
      if (aPoolId == wI)
        return wId;
      wI++;

    }
    return "???";
  }

  private List<String> getPoolEntriesIds(int aPoolId) throws Exception
  {
    // The position is translated first, so an out-of-range pool position asks the service for the
    // entries of the pool id "???".
    return getServicePool().getPoolEntriesIds(getPoolId(aPoolId));
  }

  private String getPoolEntryId(int aPoolId, int aPoolEntryId) throws Exception
  {
    // Same walk as getPoolId, but over the entry list of the pool at aPoolId, so the pool list is
    // fetched again here as well.
    int wI = 0;

    for (String wId : getPoolEntriesIds(aPoolId))
    {
      if (aPoolEntryId == wI)
        return wId;
      wI++;

    }
    return "???";
  }

  /**
   * Missing or non-numeric arguments are reported as a two-argument error. An unavailable service
   * or a failing service call passes its own error on.
   */
  private void poolEntriesInfos(List<String> aArgs) throws Exception
  {
    try
    {
      logWrite(TITLE_METHOD_PEI);
      // For example, the arguments "1 0" select the first entry of the second pool. Any arguments
      // after the second are ignored, and a missing second one raises IndexOutOfBoundsException,
      // which is reported as the two-argument message.
      int wPoolId = Integer.parseInt(aArgs.get(0));
      int wPoolEntryId = Integer.parseInt(aArgs.get(1));

      // getPoolEntryId resolves the pool position again internally, so the pool list is read twice
      // and the entry list once per call.
      logWrite(getServicePool().getPoolEntriesInfo(getPoolId(wPoolId), getPoolEntryId(wPoolId, wPoolEntryId)));
    }
    catch (NumberFormatException | IndexOutOfBoundsException e)
    {
      logWrite(MESS_TWO_ARG_IN);
    }
  }

  /**
   * Same as poolEntriesInfos, except that it prints the full state of the entry.
   */
  private void poolEntriesState(List<String> aArgs) throws Exception
  {
    try
    {
      logWrite(TITLE_METHOD_PES);
      int wPoolId = Integer.parseInt(aArgs.get(0));
      int wPoolEntryId = Integer.parseInt(aArgs.get(1));

      // Uses the same position resolution as poolEntriesInfos but asks the service for the full
      // state rather than the info text.
      logWrite(getServicePool().getPoolEntriesFullState(getPoolId(wPoolId), getPoolEntryId(wPoolId, wPoolEntryId)));
    }
    catch (NumberFormatException | IndexOutOfBoundsException e)
    {
      logWrite(MESS_TWO_ARG_IN);
    }
  }

  private void poolsIds() throws Exception
  {
    int wI = 0;

    // With no pools the loop prints nothing, and no empty-list message is logged.
    for (String wId : getPoolsIds())
    {
      // The printed index is the number that the speids, spei and spes commands expect.
      logWrite("Pools(%d)=[%s]", wI, wId);
      wI++;

    }
  }

  /**
   * Takes one pool position. Missing or non-numeric arguments are reported as a one-argument error;
   * an unavailable service or a failing service call passes its own error on.
   */
  private void poolEntriesIds(List<String> aArgs) throws Exception
  {
    try
    {
      // For example, "0" lists the entries of the first pool, each printed with the position that
      // spei and spes take as their second argument.
      int wPoolId = Integer.parseInt(aArgs.get(0));
      int wI = 0;

      for (String wId : getPoolEntriesIds(wPoolId))
      {
        logWrite("Pool entry(%d)=[%s]", wI, wId);
        wI++;

      }
    }
    catch (NumberFormatException | IndexOutOfBoundsException e)
    {
      logWrite(MESS_ONE_ARG_IN);
    }
  }

  // Perfom some actions on all pools
  //
  @SuppressWarnings("boxing")
  private void getPoolInfos(ArrayList<String> aArgs) throws Exception
  {
    // This command bypasses the cached getServicePool() and uses X3ServiceProvider instead.
    IX3ServicePool wServicePool = X3ServiceProvider.getServicePool();
    // Pools and entries are walked by their real ids rather than by position, so every entry of
    // every pool gets its own block of lines ending in "---". An exception from any service call
    // stops the report where it happened.
    List<String> wPoolIds = wServicePool.getPoolIds();

    for (String wPoolName : wPoolIds)
    {
      List<String> wPoolEntries = wServicePool.getPoolEntriesIds(wPoolName);
      for (String wPoolEntryName : wPoolEntries)
      {
        logWrite("Pool informations : " + wPoolEntryName + " on " + wPoolName);
        logWrite("\tSolution=[%s]", wServicePool.getPoolSolution(wPoolName, wPoolEntryName));
        logWrite("\tFolder=[%s]", wServicePool.getPoolFolder(wPoolName, wPoolEntryName));
        logWrite("\tInfo=[%s]", wServicePool.getPoolEntriesInfo(wPoolName, wPoolEntryName));
        logWrite("\tSimple State=[%s]", wServicePool.getPoolEntriesSimpleState(wPoolName, wPoolEntryName));
        logWrite("\tFull State=[%s]", wServicePool.getPoolEntriesFullState(wPoolName, wPoolEntryName));
        logWrite("\tNb Entries=[%s]", wServicePool.getPoolNbEntries(wPoolName, wPoolEntryName));

        logWrite("---");
      }
    }
  }

  // --------------------------------------------------------------------------------------
  // Possible version dependant actions
  // --------------------------------------------------------------------------------------

  // Return help generated
  //
  @Override
  public String getHelp()
  {
    // The summary lists all five commands in a fixed order, each followed by a new line, under a
    // title taken from the runtime class name, so a subclass would show its own name.
    StringBuilder wSB = new StringBuilder();
    addTitleHelpInSB(wSB, this.getClass().getSimpleName());
    addNewLineHelpInSB(wSB);
    addOneCmdHelpInSB(wSB, TITLE_METHOD_PIDS, TEXT_METHOD_PIDS);
    addNewLineHelpInSB(wSB);
    addOneCmdHelpInSB(wSB, TITLE_METHOD_PEIDS, TEXT_METHOD_PEIDS);
    addNewLineHelpInSB(wSB);
    addOneCmdHelpInSB(wSB, TITLE_METHOD_PEI, TEXT_METHOD_PEI);
    addNewLineHelpInSB(wSB);
    addOneCmdHelpInSB(wSB, TITLE_METHOD_PES, TEXT_METHOD_PES);
    addNewLineHelpInSB(wSB);
    addOneCmdHelpInSB(wSB, TITLE_METHOD_API, TEXT_METHOD_API);
    addNewLineHelpInSB(wSB);

    return wSB.toString();
  }

  public boolean yesIAmAnExtCommand()
  {
    return true;
  }

}
