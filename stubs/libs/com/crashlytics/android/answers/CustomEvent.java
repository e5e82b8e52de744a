// Stand-in for Crashlytics Answers' CustomEvent: a named analytics event.
package com.crashlytics.android.answers;

public class CustomEvent {
    final String name;

    public CustomEvent(String name) {
        this.name = name;
    }
}
