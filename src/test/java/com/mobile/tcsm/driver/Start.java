package com.mobile.tcsm.driver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * The start (start.sh runs it with JUnitCore): the app from its launcher under Robolectric, with the
 * backend stand-in in-process; one command a line from the file in -Dstart.commands, else stdin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("start.commands", "");
        String seed = System.getProperty("start.seed", "");
        Driver d = new Driver(seed.isEmpty() ? null : seed);
        System.out.println("backend stand-in at " + d.backend.url());
        System.out.print(d.launch().screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(
                file.isEmpty() ? System.in : new FileInputStream(file), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            System.out.print(d.run(line));
            System.out.flush();
        }
        d.stop();
    }
}
