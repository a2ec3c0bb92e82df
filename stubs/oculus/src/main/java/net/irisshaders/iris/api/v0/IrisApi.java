// Stand-in for Oculus (Iris API v0): a shader pack is in use when the start names one (-Dshaderpack=NAME); no shadow pass is rendered.
package net.irisshaders.iris.api.v0;

public final class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    public boolean isShaderPackInUse() {
        return !System.getProperty("shaderpack", "").isEmpty();
    }

    public boolean isRenderingShadowPass() {
        return false;
    }
}
