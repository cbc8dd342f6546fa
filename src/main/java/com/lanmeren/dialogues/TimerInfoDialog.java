/*
 * Shows a timer's stored settings as label pairs in a two-column grid. The rows give type, title,
 * profile name and time, plus a fourth row that depends on the interval type: day of week, a full
 * date, or day of month. Values are taken mostly from the timer's constrained getters and used as
 * indexes into the name tables from PSTimer and Utils. The OK button is relabelled Close and only
 * disposes.
 */
package com.lanmeren.dialogues;

import com.lanmeren.main.Main;
import com.lanmeren.main.TextUtils;
import com.lanmeren.main.Utils;
import com.lanmeren.persistence.impl.PSTimer;
import com.lanmeren.widgets.GBH;
import com.lanmeren.widgets.StyledDialogue2;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class TimerInfoDialog extends StyledDialogue2 {

    public TimerInfoDialog(PSTimer timer) {

        super(Main.focusedFrame, true, false, "Timer Settings");

        JPanel p = getContentPanel(20, 20, 20, 20);
        p.setLayout(new GridBagLayout());
        p.setOpaque(false);

        Utils utils = new Utils();

        // add components top left
        p.add(getLabel("Type:"), GBH.gbc(0, 0));
        // The constrained interval type serves directly as an index into the type-name table.
        p.add(getLabel(PSTimer.INTERVAL_TYPE_NAMES[timer.getIntervalTypeConstrained()]), GBH.gbc(1, 0));

        p.add(getLabel("Title:"), GBH.gbc(0, 1));
        p.add(getLabel(timer.getName()), GBH.gbc(1, 1));

        p.add(getLabel("Pofile Name: "), GBH.gbc(0, 2));
        // The profile name is passed to TextUtils with a limit of 55 so that long names do not
        // widen the dialogue.
        p.add(getLabel(TextUtils.limitTextLengthEndDotts(timer.getProfileName(), 55)), GBH.gbc(1, 2));

        p.add(getLabel("Time: "), GBH.gbc(0, 3));
        // The hour is shown as a plain number and the minute through the minute text table. For
        // example, hour 9 and minute 5 give "9:" followed by entry 5 of that table.
        p.add(getLabel(timer.getHourConstrained() + ":" + utils.getMinuteTexts()[timer.getMinuteConstrained()]),
                GBH.gbc(1, 3));

        // interval-specific details
        if (timer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_WEEKLY) {

            p.add(getLabel("Day of week: "), GBH.gbc(0, 4));
            p.add(getLabel(utils.getDayOfWeekTexts()[timer.getDayOfWeekConstrained()]), GBH.gbc(1, 4));

        } else if (timer.getIntervalTypeConstrained() == PSTimer.INTERVAL_TYPE_ONCE) {

            p.add(getLabel("Date: "), GBH.gbc(0, 4));
            // The date is assembled as month text, date text and year, joined with slashes.
            p.add(getLabel(utils.getMonthTexts()[timer.getMonthConstrained()] + "/"
                    + utils.getDateTexts()[timer.getDateConstrained()] + "/" + timer.getYearConstrained()),
                    GBH.gbc(1, 4));

        } else if (timer.getIntervalType() == PSTimer.INTERVAL_TYPE_MONTHLY) {

            p.add(getLabel("Date:"), GBH.gbc(0, 4));
            p.add(getLabel(utils.getDateTexts()[timer.getDateConstrained()]), GBH.gbc(1, 4));

        }

        // With nothing to save, OK becomes a Close button that only disposes the dialogue.
        getOK().setText("Close");
        getOK().setToolTipText(null); // no tool tip
        getOK().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        setVisible();
    }
}
