/*
 * Swing panel that edits an ActionSubstanceFilter taken from a SimpleDBInstance. Sliders set
 * minimum instance and article counts and a month window, radio buttons pick the action direction,
 * and two DAG views pick action and substance types. jbInit builds and wires the widgets first.
 * The filter is then fetched, and loadData pushes its stored values into the controls. After that,
 * each listener writes the user's changes straight back into that same filter object. Paired
 * sliders push each other to stay ordered: article count not above instance count, and newer-than
 * not past older-than.
 */
package belsalor.simpledb.cutenetPlugin;

import belsalor.simpledb.ActionSubstanceFilter;
import belsalor.util.dag.DAGTypeComponent;
import belsalor.util.dag.DAGTypeComponentSelectionEvent;
import belsalor.util.dag.DAGTypeComponentSelectionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SimpleDBControllPanel extends JPanel {
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    /**
     * Supplies the type DAGs, their counts, the begin and end dates, and the filter; it stays null
     * with the no-argument constructor.
     */
    private SimpleDBInstance m_simpleDBInstance;
    /**
     * Edited in place by the handlers; while it is null, the slider and radio handlers return
     * without effect.
     */
    private ActionSubstanceFilter m_actionSubstanceFilter;
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    JPanel jPanel2 = new JPanel();
    GridLayout gridLayout2 = new GridLayout();
    /**
     * Position is a month count from the begin date's month, and 0 means no lower date bound;
     * initNewerThan sets its range to 0..monthCount.
     */
    JSlider newerThanSlider = new JSlider();
    JPanel jPanel16 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JLabel newerThanLabel = new JLabel();
    BorderLayout borderLayout8 = new BorderLayout();
    BorderLayout borderLayout7 = new BorderLayout();
    JPanel jPanel5 = new JPanel();
    /**
     * Same month scale as the newer-than slider; its maximum position means no upper date bound.
     */
    JSlider olderThanSlider = new JSlider();
    JLabel olderThanLabel = new JLabel();
    JPanel jPanel17 = new JPanel();
    FlowLayout flowLayout2 = new FlowLayout();
    JRadioButton bothDirectionsRadioButton = new JRadioButton();
    JRadioButton inDirectionsRadioButton = new JRadioButton();
    JRadioButton outDirectionsRadioButton = new JRadioButton();
    JPanel jPanel8 = new JPanel();
    JSlider minArticleCountSlider = new JSlider();
    JPanel jPanel10 = new JPanel();
    BorderLayout borderLayout5 = new BorderLayout();
    JSlider minInstanceCountSlider = new JSlider();
    JPanel jPanel11 = new JPanel();
    BorderLayout borderLayout6 = new BorderLayout();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    TitledBorder titledBorder5;
    TitledBorder titledBorder6;
    TitledBorder titledBorder7;
    JSplitPane jSplitPane1 = new JSplitPane();
    DAGTypeComponent substanceTypesDAG = new DAGTypeComponent();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel4 = new JPanel();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanel3 = new JPanel();
    DAGTypeComponent actionResultsDAG = new DAGTypeComponent();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanel6 = new JPanel();
    JButton m_substanceFindButton = new JButton();
    /**
     * Adding the three radio buttons to this group lets only one be selected at a time.
     */
    ButtonGroup directionButtonGroup = new ButtonGroup();

    /**
     * Builds the widgets only: with no instance and no filter, loadData is not run, so the
     * controls keep jbInit's defaults. An exception from jbInit is printed and leaves a partly
     * built panel.
     */
    public SimpleDBControllPanel() {
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The filter is assigned after jbInit, so the slider events fired while the UI is built leave
     * it alone and loadData sets the sliders from it. The no-argument constructor leaves it null,
     * and every handler then returns early.
     */
    public SimpleDBControllPanel(SimpleDBInstance simpleDBInstance) {
        m_simpleDBInstance = simpleDBInstance;
        m_simpleDBInstance.getDatabase();
        try {
            jbInit();
            m_actionSubstanceFilter = m_simpleDBInstance.getActionSubstanceFilter();
            loadData();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Clamps the value to the slider's range, applies it and returns the clamped value.
    private int loadSlider(JSlider slider, int i) {
        // Example: a stored article count of 45 against a maximum of 30 becomes 30, and loadData
        // writes 30 back into the filter. setValue fires the slider's handler when the value
        // changes.
        if (i < slider.getMinimum())
            i = slider.getMinimum();
        if (i > slider.getMaximum())
            i = slider.getMaximum();
        slider.setValue(i);
        return i;
    }

    void loadData() {
        // Stored counts outside the slider range are clamped, and the clamped value is written
        // back so filter and slider agree. Instances go first: the instance slider still holds
        // jbInit's 10, and an article count above that would push it.
        m_actionSubstanceFilter.minInstanceCount = loadSlider(minInstanceCountSlider, m_actionSubstanceFilter.minInstanceCount);
        m_actionSubstanceFilter.minArticleCount = loadSlider(minArticleCountSlider, m_actionSubstanceFilter.minArticleCount);
        // Both flags set, or both clear, select Both. The clear case is rewritten to true/true so
        // the filter matches the selected button.
        if (m_actionSubstanceFilter.inActions && !m_actionSubstanceFilter.outActions)
            inDirectionsRadioButton.setSelected(true);
        else if (!m_actionSubstanceFilter.inActions && m_actionSubstanceFilter.outActions)
            outDirectionsRadioButton.setSelected(true);
        else {
            // The flags are set here directly because a programmatic setSelected does not fire the
            // buttons' ActionListeners.
            m_actionSubstanceFilter.inActions = true;
            m_actionSubstanceFilter.outActions = true;
            bothDirectionsRadioButton.setSelected(true);
        }
        // Action types go to the upper pane and substance types to the lower pane, each with its
        // per-type counts from the instance.
        actionResultsDAG.setDAG(m_simpleDBInstance.getActionTypesDAG(), m_simpleDBInstance.getActionTypesCounts());
        substanceTypesDAG.setDAG(m_simpleDBInstance.getSubstanceTypesDAG(), m_simpleDBInstance.getSubstanceTypesCounts());
        // Runs last because it needs the instance's date range and the filter's stored dates to
        // size and place the two date sliders.
        initNewerThan();
    }

    /**
     * Widget tree: the count, direction and date controls are stacked in a grid on the west, the
     * type DAGs sit in a vertical split in the centre, and the find button is to the south.
     * Listeners are attached here, so later setValue calls reach the handlers.
     */
    void jbInit()
            throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Newer Than");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Older Than");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Minimum Instance Count");
        titledBorder4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Minimum Article Count");
        titledBorder5 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Direction");
        titledBorder6 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Substance Types");
        titledBorder7 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Action Types");
        setLayout(borderLayout1);
        jPanel2.setLayout(gridLayout2);
        gridLayout2.setColumns(1);
        // One column, four rows, filled in add order: instance count, article count, direction,
        // then the date pair.
        gridLayout2.setRows(4);
        newerThanSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {
                newerThanSlider_stateChanged(event);
            }

        });
        // The tick spacings and this size are set here, but the range and value are replaced in
        // initNewerThan once the date span is known.
        newerThanSlider.setPreferredSize(new Dimension(30, 24));
        newerThanSlider.setMajorTickSpacing(100);
        newerThanSlider.setMinorTickSpacing(100);
        jPanel16.setLayout(borderLayout7);
        newerThanLabel.setBackground(new Color(212, 0, 200));
        newerThanLabel.setHorizontalAlignment(SwingConstants.CENTER);
        newerThanLabel.setText("jLabel1");
        // A no-argument GridLayout puts its components in a single row, so the newer-than and
        // older-than panels sit side by side.
        jPanel5.setLayout(gridLayout1);
        olderThanSlider.setMinorTickSpacing(100);
        olderThanSlider.setMajorTickSpacing(100);
        olderThanSlider.setPreferredSize(new Dimension(30, 24));
        olderThanSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {
                olderThanSlider_stateChanged(event);
            }

        });
        olderThanLabel.setBackground(new Color(212, 0, 200));
        olderThanLabel.setHorizontalAlignment(SwingConstants.CENTER);
        olderThanLabel.setText("jLabel1");
        jPanel17.setLayout(borderLayout8);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        bothDirectionsRadioButton.setText("Both");
        bothDirectionsRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                bothDirectionsRadioButton_actionPerformed(event);
            }

        });
        inDirectionsRadioButton.setText("In");
        inDirectionsRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                inDirectionsRadioButton_actionPerformed(event);
            }

        });
        outDirectionsRadioButton.setText("Out");
        outDirectionsRadioButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                outDirectionsRadioButton_actionPerformed(event);
            }

        });
        jPanel8.setLayout(flowLayout2);
        minArticleCountSlider.setMinorTickSpacing(1);
        minArticleCountSlider.setMajorTickSpacing(5);
        minArticleCountSlider.setPaintLabels(true);
        minArticleCountSlider.setValue(0);
        minArticleCountSlider.setPaintTicks(true);
        // Range 0..30 with labelled ticks every 5. setValue(0) comes before the listener is
        // attached, so it reaches no handler.
        minArticleCountSlider.setMaximum(30);
        minArticleCountSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {
                minArticleCountSlider_stateChanged(event);
            }

        });
        jPanel10.setBorder(titledBorder4);
        jPanel10.setPreferredSize(new Dimension(90, 77));
        jPanel10.setLayout(borderLayout5);
        jPanel1.setLayout(borderLayout4);
        minInstanceCountSlider.setMaximum(30);
        minInstanceCountSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent event) {
                minInstanceCountSlider_stateChanged(event);
            }

        });
        minInstanceCountSlider.setPaintTicks(true);
        minInstanceCountSlider.setToolTipText("");
        // Default of 10; the handler fires but returns, because the filter is still null at this
        // point.
        minInstanceCountSlider.setValue(10);
        minInstanceCountSlider.setPaintLabels(true);
        minInstanceCountSlider.setMajorTickSpacing(5);
        minInstanceCountSlider.setMinorTickSpacing(1);
        jPanel11.setLayout(borderLayout6);
        jPanel16.setBorder(titledBorder1);
        jPanel17.setBorder(titledBorder2);
        jPanel11.setBorder(titledBorder3);
        jPanel8.setBorder(titledBorder5);
        jPanel4.setLayout(borderLayout2);
        jPanel4.setBorder(titledBorder6);
        // Action types sit above, substance types below.
        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);
        jPanel3.setBorder(titledBorder7);
        jPanel3.setDebugGraphicsOptions(0);
        jPanel3.setLayout(borderLayout3);
        actionResultsDAG.setPreferredSize(new Dimension(100, 100));
        actionResultsDAG.addDAGTypeComponentSelectionListener(new DAGTypeComponentSelectionListener() {

            public void valueChanged(DAGTypeComponentSelectionEvent event) {
                actionResultsDAG_valueChanged(event);
            }

        });
        substanceTypesDAG.addDAGTypeComponentSelectionListener(new DAGTypeComponentSelectionListener() {

            public void valueChanged(DAGTypeComponentSelectionEvent event) {
                substanceTypesDAG_valueChanged(event);
            }

        });
        m_substanceFindButton.setText("Find Substance");
        m_substanceFindButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                m_substanceFindButton_actionPerformed(event);
            }

        });
        add(jPanel1, BorderLayout.CENTER);
        jPanel1.add(jSplitPane1, BorderLayout.CENTER);
        jSplitPane1.add(jPanel4, JSplitPane.BOTTOM);
        jPanel4.add(substanceTypesDAG, BorderLayout.CENTER);
        jSplitPane1.add(jPanel3, JSplitPane.TOP);
        jPanel3.add(actionResultsDAG, BorderLayout.CENTER);
        add(jPanel2, BorderLayout.WEST);
        jPanel17.add(olderThanSlider, BorderLayout.SOUTH);
        jPanel17.add(olderThanLabel, BorderLayout.CENTER);
        add(jPanel6, BorderLayout.SOUTH);
        jPanel6.add(m_substanceFindButton, null);
        jPanel2.add(jPanel11, null);
        jPanel11.add(minInstanceCountSlider, BorderLayout.CENTER);
        jPanel5.add(jPanel16, null);
        jPanel5.add(jPanel17, null);
        jPanel16.add(newerThanSlider, BorderLayout.SOUTH);
        jPanel16.add(newerThanLabel, BorderLayout.CENTER);
        jPanel2.add(jPanel10, null);
        jPanel10.add(minArticleCountSlider, BorderLayout.CENTER);
        jPanel2.add(jPanel8, null);
        jPanel2.add(jPanel5, null);
        jPanel8.add(bothDirectionsRadioButton, null);
        jPanel8.add(inDirectionsRadioButton, null);
        jPanel8.add(outDirectionsRadioButton, null);
        directionButtonGroup.add(bothDirectionsRadioButton);
        directionButtonGroup.add(inDirectionsRadioButton);
        directionButtonGroup.add(outDirectionsRadioButton);
    }

    /**
     * An empty selection is stored as null, not as an empty array. The hierarchy flag is read from
     * the component on every change.
     */
    void actionResultsDAG_valueChanged(DAGTypeComponentSelectionEvent event) {
        m_actionSubstanceFilter.actionResults = actionResultsDAG.getSelectedValueIds();
        if (m_actionSubstanceFilter.actionResults.length == 0)
            m_actionSubstanceFilter.actionResults = null;
        m_actionSubstanceFilter.actionResultsWithHierarchy = actionResultsDAG.isSelectionHierarchical();
    }

    /**
     * Same scheme as the action-type handler, applied to substance types.
     */
    void substanceTypesDAG_valueChanged(DAGTypeComponentSelectionEvent event) {
        m_actionSubstanceFilter.substanceTypes = substanceTypesDAG.getSelectedValueIds();
        if (m_actionSubstanceFilter.substanceTypes.length == 0)
            m_actionSubstanceFilter.substanceTypes = null;
        m_actionSubstanceFilter.substanceTypesWithHierarchy = substanceTypesDAG.isSelectionHierarchical();
    }

    void minInstanceCountSlider_stateChanged(ChangeEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        // Lowering instances below articles drags the article slider down. Its handler then finds
        // the two equal and just stores the count. Example: instances move from 10 to 5 with
        // articles at 8, and both end at 5.
        if (minArticleCountSlider.getValue() > minInstanceCountSlider.getValue()) {
            minArticleCountSlider.setValue(minInstanceCountSlider.getValue());
            m_actionSubstanceFilter.minArticleCount = minArticleCountSlider.getValue();
        }
        m_actionSubstanceFilter.minInstanceCount = minInstanceCountSlider.getValue();
    }

    void minArticleCountSlider_stateChanged(ChangeEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        // Mirror of the instance handler: raising articles above instances pushes the instance
        // slider up. Example: articles move to 12 with instances at 10, and both become 12.
        if (minArticleCountSlider.getValue() > minInstanceCountSlider.getValue()) {
            minInstanceCountSlider.setValue(minArticleCountSlider.getValue());
            m_actionSubstanceFilter.minInstanceCount = minInstanceCountSlider.getValue();
        }
        m_actionSubstanceFilter.minArticleCount = minArticleCountSlider.getValue();
    }

    void setDateLabel(JLabel label, Date date) {
        // The short date style of the default locale.
        label.setText(DateFormat.getDateInstance(DateFormat.SHORT).format(date));
    }

    void newerThanSlider_stateChanged(ChangeEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        // Dragging newer-than past older-than pushes older-than along, which fires its handler and
        // also rewrites the filter's older-than date.
        if (newerThanSlider.getValue() > olderThanSlider.getValue())
            olderThanSlider.setValue(newerThanSlider.getValue());
        int months = newerThanSlider.getValue();
        // Position 0 clears the lower bound, and the label shows the raw begin date rather than
        // day 1 of its month.
        if (months == 0) {
            m_actionSubstanceFilter.newerThanDate = null;
            setDateLabel(newerThanLabel, m_simpleDBInstance.getBegDate());
            return;
        }
        // First day of the begin month, shifted by the slider's month count
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(m_simpleDBInstance.getBegDate());
        // The day is reset to 1 and the time of day is kept. If the begin date is in month index 3
        // and the slider is at 2, the result is day 1 of month index 5.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        calendar.add(Calendar.MONTH, months);
        Date date = calendar.getTime();
        m_actionSubstanceFilter.newerThanDate = date;
        setDateLabel(newerThanLabel, date);
    }

    /**
     * Sets the upper bound to day 1 of the month after the slider's month. Example: a begin date
     * in month index 3 with the slider at 2 gives day 1 of month index 6.
     */
    void olderThanSlider_stateChanged(ChangeEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        // Dragging older-than below newer-than pulls newer-than back, and its handler rewrites the
        // lower date.
        if (newerThanSlider.getValue() > olderThanSlider.getValue())
            newerThanSlider.setValue(olderThanSlider.getValue());
        int months = olderThanSlider.getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(m_simpleDBInstance.getBegDate());
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        calendar.add(Calendar.MONTH, months + 1);
        Date date = calendar.getTime();
        // At the maximum, the filter gets null for no upper bound. The label still shows the
        // computed date, day 1 of the month after the end month.
        if (months == olderThanSlider.getMaximum())
            m_actionSubstanceFilter.olderThanDate = null;
        else
            m_actionSubstanceFilter.olderThanDate = date;
        setDateLabel(olderThanLabel, date);
    }

    /**
     * Sizes and positions both date sliders, not only newer-than, by turning the filter's stored
     * dates back into month counts.
     */
    private void initNewerThan() {
        Date begDate = m_simpleDBInstance.getBegDate();
        Date endDate = m_simpleDBInstance.getEndDate();
        System.out.println("Beg date is: " + begDate);
        System.out.println("End date is: " + endDate);
        // The span in whole calendar months becomes the maximum of both sliders.
        int monthCount = dateDifferenceInMonths(begDate, endDate);
        int newerValue = 0;
        Date newerThanDate = m_actionSubstanceFilter.newerThanDate;
        // No stored lower date, or one outside begin..end, leaves the slider at 0, the no-bound
        // position.
        if (newerThanDate == null)
            newerThanDate = begDate;
        else if (!begDate.after(newerThanDate) && !endDate.before(newerThanDate))
            newerValue = dateDifferenceInMonths(begDate, newerThanDate);
        // Defaults to the maximum, the no-upper-bound position. Example: begin in month index 2
        // and stored date day 1 of month index 7 of the same year give a difference of 5, so the
        // slider goes to 4.
        int olderValue = monthCount;
        Date olderThanDate = m_actionSubstanceFilter.olderThanDate;
        // The older-than handler sets day 1 of the month after the slider's one, so the slider
        // goes back one month from the stored date.
        if (olderThanDate != null)
            if (begDate.after(olderThanDate) || endDate.before(olderThanDate))
                olderValue = monthCount;
            else
                olderValue = dateDifferenceInMonths(begDate, olderThanDate) - 1;
        // The positions are computed into locals beforehand because setMinimum, setMaximum and
        // setValue fire the change handlers. Those handlers rewrite the filter's dates from
        // intermediate slider positions.
        newerThanSlider.setMinimum(0);
        newerThanSlider.setMaximum(monthCount);
        newerThanSlider.setValue(newerValue);
        olderThanSlider.setMinimum(0);
        olderThanSlider.setMaximum(monthCount);
        olderThanSlider.setValue(olderValue);
        System.out.println("newerThanSlider max: " + monthCount);
        System.out.println("newerThanSlider v: " + newerValue);
        System.out.println("olderThanSlider v: " + olderValue);
    }

    // Number of calendar months between the two dates, ignoring days.
    private int dateDifferenceInMonths(Date from, Date to) {
        // Reversed arguments are swapped after a console notice, so the result is not negative.
        if (from.after(to)) {
            System.out.println("ASSERT(Invalid dates order)");
            Date swap = from;
            from = to;
            to = swap;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(from);
        int fromYear = calendar.get(Calendar.YEAR);
        int fromMonth = calendar.get(Calendar.MONTH);
        calendar.setTime(to);
        int toYear = calendar.get(Calendar.YEAR);
        int toMonth = calendar.get(Calendar.MONTH);
        // Within one year, the count is the plain month-index difference; days are ignored, so the
        // 31st and the 1st of the next month are 1 apart.
        if (toYear == fromYear)
            return toMonth - fromMonth;
        // Across years, the count is the months left in the first year, plus the whole years
        // between, plus the months into the last year. Example: month index 10 to month index 1 of
        // the next year gives 2 + 0 + 1 = 3.
        return (12 - fromMonth) + (toYear - fromYear - 1) * 12 + toMonth;
    }

    /**
     * Each direction handler writes both flags, leaving the pair matching the clicked button.
     */
    void bothDirectionsRadioButton_actionPerformed(ActionEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        m_actionSubstanceFilter.inActions = true;
        m_actionSubstanceFilter.outActions = true;
    }

    void inDirectionsRadioButton_actionPerformed(ActionEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        m_actionSubstanceFilter.inActions = true;
        m_actionSubstanceFilter.outActions = false;
    }

    void outDirectionsRadioButton_actionPerformed(ActionEvent event) {
        if (m_actionSubstanceFilter == null)
            return;
        m_actionSubstanceFilter.inActions = false;
        m_actionSubstanceFilter.outActions = true;
    }

    void m_substanceFindButton_actionPerformed(ActionEvent event) {
        // A new finder dialog is created on each click, bound to this panel's SimpleDBInstance.
        DatabaseSubstanceFinderDialog finderDialog = new DatabaseSubstanceFinderDialog(m_simpleDBInstance, "Find Substance", false);
        finderDialog.show();
    }
}
