/*
 * Stand-in: no served aboutlibraries version holds the Libs.Builder API the app calls. The
 * Builder keeps the options that change the list (version, licence shown), and fragment() lists
 * the libraries that the given string resource fields describe: each library_<lib>_libraryName
 * names one, with its library_<lib>_author, library_<lib>_libraryVersion (when the version is
 * shown) and library_<lib>_licenseId (when the licence is shown) where present.
 */
package com.mikepenz.aboutlibraries;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Libs {

    private static final String PREFIX = "library_";
    private static final String NAME = "_libraryName";
    private static final String[] DETAILS = {"_author", "_libraryVersion", "_licenseId"};

    public static class Builder {

        private boolean licenseShown;
        private boolean versionShown;
        private Field[] fields = new Field[0];

        /** The fields given are the libraries; there is nothing else to detect. */
        public Builder withAutoDetect(boolean autoDetect) {
            return this;
        }

        public Builder withLicenseShown(boolean licenseShown) {
            this.licenseShown = licenseShown;
            return this;
        }

        public Builder withVersionShown(boolean versionShown) {
            this.versionShown = versionShown;
            return this;
        }

        /** The list is a fragment in the caller's activity, which keeps its own theme. */
        public Builder withActivityTheme(int activityTheme) {
            return this;
        }

        public Builder withFields(Field[] fields) {
            this.fields = fields;
            return this;
        }

        /** A fragment listing the libraries; each row holds the string ids of name and details. */
        public Fragment fragment() {
            Map<String, Integer> ids = new HashMap<String, Integer>();
            for (Field f : fields) {
                try {
                    ids.put(f.getName(), f.getInt(null));
                } catch (IllegalAccessException e) {
                    // Not a readable static int: no string of a library.
                }
            }
            boolean[] shown = {true, versionShown, licenseShown};
            ArrayList<Integer> rows = new ArrayList<Integer>();
            for (String name : ids.keySet()) {
                if (name.startsWith(PREFIX) && name.endsWith(NAME)) {
                    String lib = name.substring(0, name.length() - NAME.length());
                    rows.add(ids.get(name));
                    for (int i = 0; i < DETAILS.length; i++) {
                        Integer id = ids.get(lib + DETAILS[i]);
                        rows.add(shown[i] && id != null ? id : 0);
                    }
                }
            }
            int[] stringIds = new int[rows.size()];
            for (int i = 0; i < stringIds.length; i++) {
                stringIds[i] = rows.get(i);
            }
            Bundle args = new Bundle();
            args.putIntArray("stringIds", stringIds);
            Fragment fragment = new LibsFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /** One row a library: its name, then its author, version and licence, sorted by name. */
    public static class LibsFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int[] stringIds = getArguments().getIntArray("stringIds");
            ArrayList<String> rows = new ArrayList<String>();
            for (int i = 0; i < stringIds.length; i += DETAILS.length + 1) {
                StringBuilder row = new StringBuilder(getString(stringIds[i]));
                for (int j = 1; j <= DETAILS.length; j++) {
                    if (stringIds[i + j] != 0 && getString(stringIds[i + j]).length() > 0) {
                        row.append('\n').append(getString(stringIds[i + j]));
                    }
                }
                rows.add(row.toString());
            }
            Collections.sort(rows, String.CASE_INSENSITIVE_ORDER);
            ListView list = new ListView(inflater.getContext());
            list.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
            return list;
        }
    }
}
