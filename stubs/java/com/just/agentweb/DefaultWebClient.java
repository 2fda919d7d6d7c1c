/*
 * Stand-in for the AgentWeb library's DefaultWebClient: the ways to open other pages.
 */
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        DERECT
    }
}
