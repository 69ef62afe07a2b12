package policy;

public abstract class RuntimePolicyStore {
    public static final int DEFAULT_FLAG = 0;
}
