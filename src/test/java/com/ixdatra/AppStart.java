package com.ixdatra;

/** JUnit category of the tests that run the app's own start (the manifest's MyApplication); see pom.xml. */
public interface AppStart {
}
