package com.elvania.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native FFmpeg library: runs the machine's ffmpeg program with the same
 * arguments the library would take.
 */
public class NativeKit {
    private static NativeKit instance;

    public static synchronized NativeKit getInstance() {
        if (instance == null) {
            instance = new NativeKit();
        }
        return instance;
    }

    /**
     * Blocks until ffmpeg ends; true when it exits with code 0.
     */
    public boolean process(String[] args) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-hide_banner", "-nostdin", "-loglevel", "error"));
        command.addAll(Arrays.asList(args));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
