package com.soltavia.airquality.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A class that holds the information
 * for a specific marker on the map.
 */
public class Position implements Parcelable {

    /**
     * No-Arguments constructor.
     */
    public Position()
    {
    }

    /**
     * Constructor for parcels
     *
     * @param parcel in
     */
    private Position(Parcel in)
    {
        //Assign the markers data from the parcel
        mLocationId = in.readInt();
        // Fields are read in exactly the order writeToParcel writes them; changing either side
        // alone shifts every later value.
        mTimestamp = in.readString();
        mPM10Values = in.readString();
        mPM25Values = in.readString();
        mHumidity =  in.readString();
        mTemperature = in.readString();
        // Only location ID, timestamp, PM10, PM2.5, humidity, temperature and distance cross a
        // parcel; the gas, pressure, W, RR and detection time fields come back as empty strings.
        mDistance = in.readInt();
    }

    /**
     * Creates new marker objects from a parcel.
     */
    public static final Creator<Position> CREATOR = new Creator<Position>()
    {
        @Override
        public Position createFromParcel(Parcel parcel)
        {
            // Each parcel entry is rebuilt through the private constructor, so field order there
            // governs the result.
            return new Position(parcel);
        }

        @Override
        public Position[] newArray(int size)
        {
            return new Position[size];
        }
    };

    /**
     * Get the marker's location ID.
     *
     * @return the marker's location ID.
     */
    public int getLocationId()
    {
        return mLocationId;
    }

    /**
     * Set the marker's location ID.
     *
     * @param locationId for the marker.
     */
    public void setLocationId(int locationId)
    {
        this.mLocationId = locationId;
    }

    /**
     * Store the CO2 value.
     *
     * @param value the CO2 value.
     */
    public void addCo2(double value)
    {
        // The value is kept as text, so a double such as 12.5 is stored as "12.5" and getters
        // return that string unchanged.
        mCo2 = String.valueOf(value);
    }

    /**
     * Store the NO2 value.
     *
     * @param value the NO2 value.
     */
    public void addNo2(double value)
    {
        mNo2 = String.valueOf(value);
    }

    /**
     * Store the O3 value.
     *
     * @param value the O3 value.
     */
    public void addO3(double value)
    {
        mO3 = String.valueOf(value);
    }

    /**
     * Store the SO2 value.
     *
     * @param value the SO2 value.
     */
    public void addSo2(double value)
    {
        mSo2 = String.valueOf(value);
    }

    /**
     * Store the RR value.
     *
     * @param value the RR value.
     */
    public void addRr(double value)
    {
        mRr = String.valueOf(value);
    }

    /**
     * Store the W value.
     *
     * @param value the W value.
     */
    public void addW(double value)
    {
        mW = String.valueOf(value);
    }

    /**
     * Store the pressure value.
     *
     * @param value the pressure value.
     */
    public void addPressure(double value)
    {
        mPressure = String.valueOf(value);
    }

    /**
     * Store the humidity value.
     *
     * @param value the humidity value.
     */
    public void addHumidity(double value)
    {
        // Replaces any earlier humidity rather than accumulating; every add method behaves the
        // same way.
        mHumidity = String.valueOf(value);
    }

    /**
     * Store the temperature value.
     *
     * @param value the temperature value.
     */
    public void addTemperature(double value)
    {
        mTemperature = String.valueOf(value);
    }

    /**
     * Store the PM10 value.
     *
     * @param value the PM10 value.
     */
    public void addPM10Value(double value)
    {
        mPM10Values = String.valueOf(value);
    }

    /**
     * Store the PM2.5 value.
     *
     * @param value the PM2.5 value.
     */
    public void addPM25Value(double value)
    {
        mPM25Values = String.valueOf(value);
    }

    /**
     * Set the distance of the marker.
     *
     * @param distance the distance of the marker.
     */
    public void setDistance(int distance)
    {
        this.mDistance = distance;
    }

    /**
     * Return the distance of the marker.
     *
     * @return the distance.
     */
    public int getDistance()
    {
        return mDistance;
    }

    /**
     * Describes the contents of the objects in a parcel.
     *
     * @return always 0.
     */
    @Override
    public int describeContents()
    {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Write the marker's values to a parcel.
     *
     * @param dest contains the data.
     * @param flags 0 or 1 to describe object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Must stay in step with the parcel constructor: int, five strings, int.
        dest.writeInt(mLocationId);
        // The timestamp has no setter and starts null, so it is written as a null string unless
        // set elsewhere in this class.
        dest.writeString(mTimestamp);
        dest.writeString(mPM10Values);
        dest.writeString(mPM25Values);
        dest.writeString(mHumidity);
        dest.writeString(mTemperature);
        dest.writeInt(mDistance);
    }

    /**
     * Get the temperature value.
     *
     * @return the temperature of a marker.
     */
    public String getTemperature()
    {
        return mTemperature;
    }

    /**
     * Get the PM10
     *
     * @return the PM10 of a marker.
     */
    public String getPM10()
    {
        return mPM10Values;
    }

    /**
     * Get the PM2.5
     *
     * @return the PM2.5 of a marker.
     */
    public String getPM25()
    {
        return mPM25Values;
    }

    /**
     * Get the humidity value.
     *
     * @return the humidity of a marker.
     */
    public String getHumidity()
    {
        return mHumidity;
    }

    /**
     * Get the co2 data.
     *
     * @return the co2 of a marker.
     */
    public String getCo2()
    {
        return mCo2;
    }

    /**
     * Get the no2 data.
     *
     * @return the no2 of a marker.
     */
    public String getNo2()
    {
        return mNo2;
    }

    /**
     * Get the so2 data.
     *
     * @return the so2 of a marker.
     */
    public String getSo2()
    {
        return mSo2;
    }

    /**
     * Get the o3 data.
     *
     * @return the o3 of a marker.
     */
    public String getO3()
    {
        return mO3;
    }

    /**
     * Get the w value.
     *
     * @return the w of a marker.
     */
    public String getW()
    {
        return mW;
    }

    /**
     * Get the rr value.
     *
     * @return the rr of a marker.
     */
    public String getRr()
    {
        return mRr;
    }

    /**
     * Get the pres value.
     *
     * @return the pres of a marker.
     */
    public String getPressure()
    {
        return mPressure;
    }

    /**
     * Set the detection time.
     *
     * @param time String object,
     *             contains the time of a measurement.
     */
    public void addDetectionTime (String time)
    {
        mTime = time;
    }

    /**
     * Get the detection time of
     * the marker.
     *
     * @return the markers detection time.
     */
    public String getDetectionTime()
    {
        return mTime;
    }

    /**
     * Get the means of an array list.
     *
     * @return the mean of a list.
     */
    private double means(List<Double> list)
    {
        // Returns 0 for an empty list instead of dividing by zero; for [2.0, 4.0] the result is
        // 3.0.
        double m = 0;

        for (int i = 0; i < list.size(); i++)
            m += list.get(i);

        if(list.size() != 0)
            m /= list.size();

        return m;
    }

    /**
     * Variables used for the Marker objects.
     */
    private int mLocationId;
    /**
     * String fields start empty rather than null, so getters return "" until a value is added.
     */
    private String mHumidity = new String();
    private String mCo2 = new String();
    private String mNo2 = new String();
    private String mO3 = new String();
    private String mSo2 = new String();
    private String mRr = new String();
    private String mW = new String();
    private String mPressure = new String();
    private String mTemperature = new String();
    private String mPM10Values = new String();
    private String mPM25Values = new String();
    private String mTime = new String();

    /**
     * Left null by default, unlike the other string fields.
     */
    private String mTimestamp;
    private int mDistance;
}
