/*
 * Marks a raw-typed Queue under its own name, adding no members.
 */
package com.alnorix.jalrolor.util;

import java.util.Queue;

public interface TaskQueue extends Queue {
}
