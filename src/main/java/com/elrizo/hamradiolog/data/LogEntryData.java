/*
 * Holds one logged contact as public fields and lets it travel inside a Bundle as a Parcelable.
 * writeToParcel flattens the id and then nine strings, and the private constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.elrizo.hamradiolog.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data object used to pass around log entry data.
 */
public class LogEntryData implements Parcelable {

    public long id;
	public String date;       // formatted as "dd/MM/yyyy"
	public String time;       // formatted as "HH:mm"
	public String freq;
	public String mode;          // e.g. "CW"
	public String power;         // e.g. "100w"
	public String station;       // Callsign of station worked
	public String rptTx;       // RST sent (e.g. "59")
	public String rptRx;       // RST received
	public String comments;      // comments on the contact

    public LogEntryData(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later value into the wrong field.
     */
    private LogEntryData(Parcel in){
        id = in.readLong();
        date = in.readString();
        time = in.readString();
        freq = in.readString();
        mode = in.readString();
        power = in.readString();
        station = in.readString();
        rptTx = in.readString();
        rptRx = in.readString();
        comments = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(freq);
        dest.writeString(mode);
        dest.writeString(power);
        dest.writeString(station);
        dest.writeString(rptTx);
        dest.writeString(rptRx);
        dest.writeString(comments);
    }

    public static final Creator CREATOR = new Creator() {
        public LogEntryData createFromParcel(Parcel in) {
            return new LogEntryData(in);
        }

        public LogEntryData[] newArray(int size) {
            return new LogEntryData[size];
        }
    };
}
