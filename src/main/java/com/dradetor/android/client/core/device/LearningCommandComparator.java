/*
 * Orders learning scene commands ascending by their command's order value, so sorting a list with
 * it puts lower order numbers first.
 */
package com.dradetor.android.client.core.device;

import java.util.Comparator;

class LearningCommandComparator implements Comparator<LearningIR.LearningSceneCommand> {
	final LearningIR learningIr;

	LearningCommandComparator(LearningIR learningIr) {
		this.learningIr = learningIr;
	}

	public int compareOrder(LearningIR.LearningSceneCommand lhs, LearningIR.LearningSceneCommand rhs) {
		// A negative result means lhs comes first; for example, orders 2 and 5 give -3.
		return lhs.command.order - rhs.command.order;
	}

	@Override
	public int compare(LearningIR.LearningSceneCommand lhs, LearningIR.LearningSceneCommand rhs) {
		return compareOrder(lhs, rhs);
	}
}
