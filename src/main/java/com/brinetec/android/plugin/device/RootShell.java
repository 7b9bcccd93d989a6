package com.brinetec.android.plugin.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RootShell {

    public enum Command {
        check_su_binary("/system/xbin/which", "su");

        private final String[] args;

        Command(String... args) {
            this.args = args;
        }
    }

    /**
     * 执行命令，返回输出的第一行；命令不存在或没有输出时返回null
     */
    public String which(Command command) {
        try {
            Process process = Runtime.getRuntime().exec(command.args);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                return reader.readLine();
            } finally {
                reader.close();
                process.destroy();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
