/*
 * Base for parsed command answers; the client sets the command, then passes the raw body text to
 * processCommandSpecificData.
 */
package eu.branebex.labs.android.robotools.api;

/**
 * The parsed answer of a command.
 */
public abstract class RTApiCommandResult
{
    private RTApiCommand command;

    public RTApiCommand getCommand()
    {
        return command;
    }

    void setCommand(RTApiCommand command)
    {
        this.command = command;
    }

    protected abstract void processCommandSpecificData(String data);
}
