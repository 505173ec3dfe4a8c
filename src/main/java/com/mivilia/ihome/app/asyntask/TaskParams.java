package com.mivilia.ihome.app.asyntask;

/**
 * The parameters handed to a GenericTask; the tasks of this app need none.
 */
public class TaskParams {
}
