/*
 * Parses the three program text files into static lookup maps. load reads each file into fresh
 * maps and replaces the static fields only after all three files are read. readLines turns each
 * non-blank, trimmed line into its separated fields. It returns nothing for a missing file, which
 * leaves that map empty after the next load.
 */
package com.jallalor.mds.sdk.xml.model;

import com.jallalor.mds.sdk.function.unit.FunctionUnit;
import com.jallalor.mds.sdk.model.DataStreamInfo;
import com.jallalor.mds.sdk.model.GroupInfo;
import com.jallalor.mds.sdk.tools.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The loaded vehicle program: its functions, string table and data stream groups, read from the
 * program folder's text files, one entry a line:
 * function.txt "id|caption|frame type (hex)", strtable.txt "id=text",
 * datastream.txt "group id|group caption|item id|caption|unit|min|max|label".
 */
public class FunctionList {

    private static Map<String, FunctionUnit> mapFunction = new HashMap<>();
    private static Map<String, String> mapStrTable = new HashMap<>();
    private static Map<String, GroupInfo> mapDataStreamGroup = new LinkedHashMap<>();

    public static void load(String programPath) {
        Map<String, FunctionUnit> functions = new HashMap<>();
        for (String[] f : readLines(new File(programPath, "function.txt"), "\\|")) {
            // The third field is hex, so "12|Read codes|1A" gives frame type 26. When an id
            // appears twice, the later line replaces the earlier one.
            functions.put(f[0], new FunctionUnit(f[0], f[1], Integer.parseInt(f[2], 16)));
        }
        Map<String, String> strTable = new HashMap<>();
        for (String[] f : readLines(new File(programPath, "strtable.txt"), "=")) {
            strTable.put(f[0], f[1]);
        }
        Map<String, GroupInfo> groups = new LinkedHashMap<>();
        for (String[] f : readLines(new File(programPath, "datastream.txt"), "\\|")) {
            // A group is created the first time its id appears and takes that line's caption.
            // Later lines with the same id only add items; their caption field is ignored.
            GroupInfo group = groups.get(f[0]);
            if (group == null) {
                group = new GroupInfo(f[1]);
                groups.put(f[0], group);
            }
            group.getListDataStream().add(new DataStreamInfo(f[2], f[3], f[4], f[5], f[6], f[7]));
        }
        mapFunction = functions;
        mapStrTable = strTable;
        mapDataStreamGroup = groups;
    }

    private static List<String[]> readLines(File file, String separator) {
        List<String[]> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    // Limit -1 keeps trailing empty fields, so "a|b|" gives three fields with the
                    // last one empty.
                    lines.add(line.trim().split(separator, -1));
                }
            }
        } catch (IOException e) {
            // A read failure is logged, and the lines read before it are still returned.
            Logger.info("FunctionList", "read " + file + ": " + e);
        }
        return lines;
    }

    public static FunctionUnit GetFunctionUnitById(String id) {
        return mapFunction.get(id);
    }

    public static Map<String, String> getMapStrTable() {
        return mapStrTable;
    }

    /** Group id to its caption and item templates, in file order. */
    public static Map<String, GroupInfo> getMapDataStreamGroup() {
        return mapDataStreamGroup;
    }
}
