package net.minecraft;

/**
 * Stand-in for Minecraft's block base class; only its block state base is used.
 */
public abstract class class_4970 {
    public abstract static class class_4971 {
        private final boolean hasBlockEntity;

        protected class_4971(boolean hasBlockEntity) {
            this.hasBlockEntity = hasBlockEntity;
        }

        public boolean method_31709() {
            return this.hasBlockEntity;
        }
    }
}
