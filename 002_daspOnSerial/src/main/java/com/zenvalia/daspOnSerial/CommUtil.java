package com.zenvalia.daspOnSerial;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;

import purejavacomm.CommPortIdentifier;

public class CommUtil {
    public static String[] discoverSerialPorts() {
        ArrayList<String> portList = new ArrayList<>();
        Enumeration<CommPortIdentifier> portEnum = CommPortIdentifier.getPortIdentifiers(); 
        while (portEnum.hasMoreElements()) {
            CommPortIdentifier currPortId = portEnum.nextElement();
            // Other port types are skipped.
            if (currPortId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                portList.add(currPortId.getName());
            }
        }
        return portList.toArray(new String[0]);
    }

    /**
     * Returns the first matching port name, or null if devcon cannot start, no output line
     * contains the ID and a port, or reading fails.
     */
    public static String discoverSerialPortWithHardwareId(String hardwareId) {
        // Resolved against the working directory with backslash separators, so this only works on
        // Windows.
        String devconPath = System.getProperty("user.dir") + "\\lib\\devcon.exe";
        String[] command = new String[]{devconPath, "find", hardwareId};
        String strLine;
        Process process;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        try (BufferedReader input =
                new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            while((strLine = input.readLine()) != null) {
                if (strLine.contains(hardwareId)) {
                    // The port name is the text inside the trailing "(COMx)" of the devcon output line
                    int s = strLine.indexOf("(COM");
                    if (s < 0)
                        continue;
                    // For a line ending "Device (COM3)", s points at the "(", so the substring
                    // keeps "COM3" and drops both parentheses.
                    String comPortName = strLine.substring(s + 1, strLine.length() - 1);
                    return comPortName;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
