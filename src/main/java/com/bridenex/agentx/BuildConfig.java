package com.bridenex.agentx;

/**
 * Stands in for the BuildConfig that the Android build generates for A (there is no Gradle build
 * here): the field A reads. AGENT_HOST is A's web host for invite links and the teacher and rank
 * pages; runs point it elsewhere through the system property "agent.host.url".
 */
public final class BuildConfig {
    public static final String AGENT_HOST = System.getProperty("agent.host.url", "https://agent.app.example");
}
