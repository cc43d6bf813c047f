/*
 * Pairs one guide channel with its list of programs; getChannelId tolerates a missing channel by
 * returning null.
 */
package com.symerex.client.connect.core.epg;

import java.util.LinkedList;
import java.util.List;

public final class ChannelPrograms {
    public final EpgChannel channel;
    public final List<ProgramWrapper> programs;

    public ChannelPrograms(EpgChannel epgChannel, LinkedList list) {
        this.channel = epgChannel;
        this.programs = list;
    }

    public final String getChannelId() {
        EpgChannel epgChannel = this.channel;
        if (epgChannel != null) {
            return epgChannel.channelId;
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("ID = ");
        sb.append(this.channel.channelId);
        sb.append(", Name = ");
        sb.append(this.channel.channelName);
        sb.append(", Number = ");
        sb.append(this.channel.channelNumber);
        sb.append(", Region: ");
        sb.append(this.channel.region);
        sb.append(", Program Count = ");
        sb.append(this.programs.size());
        sb.append("]");
        return sb.toString();
    }
}
