// Stand-in for the AigeStudio DatePicker library class DPMode, written for this app.
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
