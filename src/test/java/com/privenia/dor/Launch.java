/*
 * Launches MainActivity through AppTest's helpers and prints its title and list rows, indented;
 * extending AppTest also runs every inherited test.
 */
package com.privenia.dor;

import org.junit.Test;

public class Launch extends AppTest {
    @Test
    public void start() throws Exception {
        MainActivity activity = launch();
        System.out.println(title(activity));
        for (String row : rows(activity)) {
            System.out.println("  " + row);
        }
    }
}
