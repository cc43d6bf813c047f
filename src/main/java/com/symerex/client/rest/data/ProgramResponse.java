/*
 * Wraps the returned programs; total is a separate count sent by the server and is not derived
 * from the list size.
 */
package com.symerex.client.rest.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Programs the guide returns for a channel and time window, or for a list of ids.
 */
@SuppressWarnings("ALL")
public class ProgramResponse {
    public List<ProgramData> programs = new ArrayList<>();
    public int total;
}
