/*
 * Sends nothing: the one shared StatReporter appends each report call to an in-memory list, and
 * getReports hands back that live list.
 */
package com.baidu.tieba.recapp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's recommendation statistics.
 */
public class RecAppManager {
    private static final RecAppManager instance = new RecAppManager();
    private final StatReporter statReporter = new StatReporter();

    public static RecAppManager getInstance() {
        return instance;
    }

    public StatReporter getStatReporter() {
        return statReporter;
    }

    /** Records each report, in order, as [kind, arguments...]. */
    public static class StatReporter {
        private final List<List<Object>> reports = new ArrayList<>();

        public void reportClick(String sExtras, String from) {
            record("click", sExtras, from);
        }

        public void reportShow(String showExtra, String from) {
            record("show", showExtra, from);
        }

        public void reportDialogChoice(String from, String choice, String sExtras) {
            record("dialogChoice", from, choice, sExtras);
        }

        public void reportPageShow(long pageId, String itemId, String from) {
            record("pageShow", pageId, itemId, from);
        }

        public void reportDuration(long pageId, String itemId, String source, long duration) {
            record("duration", pageId, itemId, source, duration);
        }

        public void reportStat(String statistics, Map<String, Object> params) {
            record("stat", statistics, params);
        }

        public List<List<Object>> getReports() {
            return reports;
        }

        private void record(Object... values) {
            reports.add(Arrays.asList(values));
        }
    }
}
