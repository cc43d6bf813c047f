package com.symerex.client.connect.core.flow;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.symerex.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for parsing generic URIs used by the flow library. The 'path' parameter is used for
 * storing generic flow actions.
 * 
 */
public class FlowAction implements Parcelable
{
  /** The full uri */
  public String uri = null;

  /** The path for this action */
  public String path = null;

  /** The path/action for this action */
  public String action = null;

  /** The segments for this action */
  public List<String> segments = new ArrayList<String>();

  /** The query for this action */
  public String query = null;

  // state of the Parcelable object
  public int state = 0;

  /**
   * Default Constructor
   * 
   * @param is the list of segments
   */
  public FlowAction(List<String> is)
  {
    // initialize variables
    this.path = "";
    this.action = "/navigate";

    // set the segments
    if (StringUtils.isValidList(is))
    {
      // The caller's list is used as given, without copying.
      segments = is;
    }
    this.query = null;

    // set parcel state
    state = -1;
  }

  /**
   * Constructor parsing the given URI into a flow action.
   * 
   * @param uri The URI for parsing into flow actions
   */
  public FlowAction(Uri uri)
  {
    boolean hasExternalUri = false;

    // initialize parcel state
    state = -1;

    this.uri = uri.toString();
    path = uri.getPath();
    action = "";

    // look for an android tv provider uri
    if (uri.getScheme() != null && uri.getScheme().equals("content") && uri.getHost() != null
        && uri.getHost().equals("android.media.tv"))
    {
      hasExternalUri = true;
      // map the known provider paths to navigation segments
      if (uri.getPath() != null)
      {
        if (uri.getPath().equals("/program"))
        {
          action = "/navigate";
          segments.add("guide");
        }
        else if (uri.getPath().equals("/recorded_program"))
        {
          action = "/navigate";
          segments.add("managerecording");
        }
      }
    }

    if (!hasExternalUri)
    {

      // Throws if the path is null, since the provider branch is the only one that checks it.
      String str = uri.getPath();

      // the action starts either after "/tvhome" or after "/@"
      Pair<Integer, Integer> tuple = new Pair<Integer, Integer>(-1, 0);
      if (str.contains("/tvhome"))
      {
        tuple = new Pair<Integer, Integer>(str.indexOf("/tvhome"), 7);
      }
      else if (str.contains("/@"))
      {
        tuple = new Pair<Integer, Integer>(str.indexOf("/@"), 2);
      }

      int start = tuple.first;
      int len = tuple.second;
      // Without a marker, path stays the full path and segments stay empty.
      if (start >= 0)
      {
        // result contains the action string chunk after the marker: e.g.: /navigate/tab...
        path = path.substring(start + len);
        // get the mobi action from that string
        if (path.startsWith("/navigate"))
        {
          action = "/navigate";
        }
        else if (path.startsWith("/play"))
        {
          action = "/play";
        }
        else if (path.startsWith("/show"))
        {
          action = "/show";
        }
        else if (path.startsWith("/search"))
        {
          action = "/search";
        }
        else if (path.startsWith("/control"))
        {
          action = "/control";
        }
        else if (path.startsWith("/watch"))
        {
          action = "/watch";
        }

        // An unknown action leaves action empty, so the whole remainder becomes segments. For
        // "/@/navigate/tab/home" this gives segments "tab" and "home".
        str = path.substring(action.length());

        // parse the remaining segments
        if (StringUtils.isNotEmpty(str))
        {
          String[] tmp = str.split("/");
          for (String entry : tmp)
          {
            if (StringUtils.isNotEmpty(entry))
            {
              segments.add(entry);
            }
          }
        }
      }

      // finally, if action is empty at this point, navigate the default page of the tab-host
      if (StringUtils.isEmpty(this.action))
      {
        this.action = "/navigate";
      }
      this.query = uri.getQuery();
    }
  }

  /**
   * Constructor required for Parcelable
   * 
   * @param in
   */
  public FlowAction(Parcel in)
  {
    // initialize parcel state
    state = 0;

    path = in.readString();
    action = in.readString();
    segments = new ArrayList<String>();
    in.readStringList(segments);
    query = in.readString();
    state = in.readInt();
  }

  // convert the query to a bundle
  public final Bundle parseQueryToBundle()
  {
    Bundle tempacts = new Bundle();
    if (StringUtils.isNotEmpty(query))
    {
      // parse the segments
      String[] tmp = query.split("&");
      for (String entry : tmp)
      {
        // parse the pairs
        int idx = entry.indexOf('=');
        if (idx != -1)
        {
          String key = entry.substring(0, idx);
          String value = entry.substring(idx + 1);
          tempacts.putCharSequence(key, value);
        }
      }
    }
    return tempacts;
  }

  /**
   * This method is used to get first segment string
   * 
   * @return String
   */
  public final String getFirstSegment()
  {
    String first = "";
    if (StringUtils.isNotEmptyList(segments))
    {
      first = segments.get(0);
    }
    return first;
  }

  /**
   * This method is used to get last segment string
   * 
   * @return String
   */
  public final String getLastSegment()
  {
    String last = "";
    if (StringUtils.isNotEmptyList(segments))
    {
      last = segments.get(segments.size() - 1);
    }
    return last;
  }

  @Override
  public final int describeContents()
  {
    return 0;
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(path);
    dest.writeString(action);
    dest.writeStringList(segments);
    dest.writeString(query);
    dest.writeInt(state);
  }

  public static final Parcelable.Creator<FlowAction> CREATOR = new FlowActionCreator();
}
