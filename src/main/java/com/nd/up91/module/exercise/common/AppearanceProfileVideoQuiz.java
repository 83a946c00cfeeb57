/*
 * Profile variant whose question label is just the type name, with no counter or styling, and
 * whose view-mode text is fixed.
 */
package com.nd.up91.module.exercise.common;

public class AppearanceProfileVideoQuiz extends AppearanceProfile {
    
    /**
     * The implicit super() runs first and fills the default layouts; the mask it set is then
     * replaced.
     */
    public AppearanceProfileVideoQuiz(int funcOpts) {
        super.setHeaderFunctionOpts(funcOpts);
    }

    public String generateQuizTypeInfo(String questionType, boolean isGroup, int position, int count, int subPosition) {

        String resultString = String.format("%s",  questionType);
        return resultString;
    }

    @Override
    public String generateViewModeText() {
        return "     已作答";
    }
    
}
