/*
 * Runs one command through Runtime.exec and returns its standard output as text, with "\n" after
 * each line. Set the command with setCommandLine, then call execute.
 */
package aero.panasonic.inflight.services.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public class CommandExecutor {
    private static final String TAG = "CommandExecutor";
    private String command;
    /**
     * While set, execute returns "" at once; the finally block clears it however the run ends.
     */
    private boolean running;
    private BufferedReader reader;

    public CommandExecutor() {
        this("");
    }

    private CommandExecutor(String commandLine) {
        command = commandLine;
        running = false;
        reader = null;
    }

    public void setCommandLine(String commandLine) {
        "setCommandLine() commandLine: ".concat(String.valueOf(commandLine));
        command = commandLine;
    }

    public String execute() {
        if (running) {
            return "";
        }

        String output = "";

        try {
            running = true;

            // exec(String) splits the command on whitespace and starts it without a shell, so
            // pipes, redirects and quotes are not interpreted.
            Process process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            StringBuilder outputStream = new StringBuilder();

            String line;

            // readLine strips line endings and each line gets "\n" back, so output "a\r\nb"
            // becomes "a\nb\n". Only standard output is read.
            while ((line = reader.readLine()) != null) {
                outputStream.append(line + "\n");
            }

            output = outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            running = false;

            Reader closingReader = reader;
            if (closingReader != null) {
                try {
                    closingReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return output;
    }

}
