/*
 * Checks and requests Android runtime permissions for an Activity or a support Fragment, and reads
 * the grant results that come back. isPermissionsGranted checks every permission in the list,
 * requests only the missing ones in a single call, and returns whether all of them were already
 * granted. The caller later passes the grant array from the permission callback to isGranted.
 * newInstance hands out one shared instance.
 */
package com.bralevo.app.visabuxx.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.bralevo.app.navybuxx.R;

import java.util.ArrayList;

public class RuntimePermission
{
    /**
     * Request codes that let the permission callback tell which request it is answering.
     */
    public static final int CAMERA_REQUEST = 1000;
    public static final int WRITE_REQUEST = 2000;
    public static final int LOCATION_REQUEST = 3000;

    private static RuntimePermission INSTANCE;

    private RuntimePermission()
    {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RuntimePermission newInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new RuntimePermission();
        }
        return INSTANCE;
    }

    public boolean isPermissionsGranted(Object object, ArrayList<String> permissionList, int REQUEST_CODE)
    {
        boolean bPermission = true;
        String permissions = "";

        for (String permission : permissionList)
        {
            if (!isPermissionGranted(object, permission))
            {
                bPermission = false;
                permissions += permission + ",";
            }
        }

        // Missing permissions are collected as a comma-joined string; the trailing comma is
        // dropped and the string is split back into an array, so "a,b," becomes ["a","b"].
        if (permissions.length() > 0)
        {
            permissions = permissions.substring(0, permissions.length() - 1);

            // For any other object type nothing is requested, and the result is false because
            // isPermissionGranted treats every permission as not granted.
            if (object instanceof Activity)
            {
                ActivityCompat.requestPermissions((Activity) object, permissions.split(","), REQUEST_CODE);
            }
            else if (object instanceof Fragment)
            {
                ((Fragment) object).requestPermissions(permissions.split(","), REQUEST_CODE);
            }
        }

        // True only when nothing was missing; an empty list gives true and makes no request.
        return bPermission;
    }

    public boolean isGranted(Context context, int requestCode, int[] grantResults)
    {
        // An empty result array, which the platform delivers when a request is cancelled, counts
        // as not granted.
        if (grantResults.length > 0)
        {
            for (int permission : grantResults)
            {
                // Stops at the first denial, shows one toast and returns false; requestCode is not
                // consulted.
                if (permission == PackageManager.PERMISSION_DENIED)
                {
                    Toast.makeText(context, context.getResources().getString(R.string.runtime_permission_msg),
                            Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    private boolean isPermissionGranted(Object object, String permission)
    {
        boolean bPermission = true;

        if (object instanceof Activity)
        {
            if (ContextCompat.checkSelfPermission((Context) object, permission) != PackageManager.PERMISSION_GRANTED)
            {
                bPermission = false;
            }
        }
        else if (object instanceof Fragment)
        {
            // A Fragment is checked against its host activity, so it must be attached when this
            // runs.
            if (ContextCompat.checkSelfPermission(((Fragment) object).getActivity(), permission)
                    != PackageManager.PERMISSION_GRANTED)
            {
                bPermission = false;
            }
        }
        else
        {
            bPermission = false;
        }

        return bPermission;
    }
}
